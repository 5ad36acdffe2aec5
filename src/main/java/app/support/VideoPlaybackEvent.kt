package app.support

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

/**
 * Playback event whose payload holds value as a double under key, or stays empty when key is null;
 * the event name is chosen from type.
 */
class VideoPlaybackEvent(public val type: Int?,public val key: String?,public val value: Double,surfaceId: Int,viewId: Int) : Event<VideoPlaybackEvent>(surfaceId, viewId) {
    override fun getEventData(): WritableMap? {
        val eventData = newNativeMap()
        if (this.key != null) {
            eventData.putDouble(this.key, this.value)
        }
        return eventData
    }

    override fun getEventName(): String {
        val typeArr = arrayOfNulls<String>(5)

        typeArr[0] = "topDurationChange"
        typeArr[1] = "topEnd"
        typeArr[2] = "topPause"
        typeArr[3] = "topPlay"
        typeArr[4] = "topPositionChange"

        var mutableMapOf = typeArr

        // Types 0 to 4 map to duration change, end, pause, play and position change; any other
        // index, such as 5, gives topSeek, and a null type throws at !!.
        return mutableMapOf.getOrNull(this.type!!) ?: "topSeek"
    }
}
