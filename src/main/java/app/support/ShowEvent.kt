/*
 * A React Native event named topShow, with an empty data map, aimed at the given surface id and
 * view tag.
 */
package app.support

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

class ShowEvent(surfaceId: Int, viewTag: Int) : Event<ShowEvent>(surfaceId, viewTag) {
    override fun getEventData(): WritableMap = createWritableMap()

    override fun getEventName(): String = "topShow"
}
