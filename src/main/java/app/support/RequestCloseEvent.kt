/*
 * A React Native event named topRequestClose, with an empty data map, aimed at the given surface
 * id and view tag.
 */
package app.support

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

class RequestCloseEvent(surfaceId: Int, viewTag: Int) :
    Event<RequestCloseEvent>(surfaceId, viewTag) {
    override fun getEventData(): WritableMap = createWritableMap()

    override fun getEventName(): String = "topRequestClose"
}
