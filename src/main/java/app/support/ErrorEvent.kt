/*
 * React event named topError whose payload is a new native map holding the message under the key
 * error; the ids go to the Event base.
 */
package app.support

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

class ErrorEvent(surfaceId: Int,viewId: Int,public val message: String) : Event<ErrorEvent>(surfaceId, viewId) {
    override fun getEventData(): WritableMap? {
        val eventData = newNativeMap()
        eventData.putString("error", this.message)
        return eventData
    }

    override fun getEventName(): String {
        return "topError"
    }
}
