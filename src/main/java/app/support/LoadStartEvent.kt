/*
 * React event named topLoadStart with an empty native map as payload; surfaceId and viewId go to
 * the Event base class.
 */
package app.support

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

class LoadStartEvent(surfaceId: Int,viewId: Int) : Event<LoadStartEvent>(surfaceId, viewId) {
    override fun getEventData(): WritableMap? {
        return newNativeMap()
    }

    override fun getEventName(): String {
        return "topLoadStart"
    }
}
