package app.support

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

/**
 * Base for control-click events with an empty payload. The event name comes from type as an index
 * into five names: 0 backward, 1 forward, 2 play/pause, 3 progress bar and 4 volume.
 */
abstract class VideoControlClickEvent(public val type: Int?,surfaceId: Int,viewId: Int) : Event<VideoControlClickEvent>(surfaceId, viewId) {
    override fun getEventData(): WritableMap? {
        return newNativeMap()
    }

    override fun getEventName(): String {
        val typeArr = arrayOfNulls<String>(5)

        typeArr[0] = "topClickBackwardButton"
        typeArr[1] = "topClickForwardButton"
        typeArr[2] = "topClickPlayPauseButton"
        typeArr[3] = "topClickProgressBar"
        typeArr[4] = "topClickVolumeButton"

        var mutableMapOf = typeArr

        // Out-of-range types such as 7 or −1 fall back to topClickVolumeButton, and a null type
        // throws at !! before the lookup.
        return mutableMapOf.getOrNull(this.type!!) ?: "topClickVolumeButton"
    }
}
