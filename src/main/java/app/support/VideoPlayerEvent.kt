/*
 * Delivers prebuilt event data as a React Native event for a given surface and container.
 */
package app.support

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

class VideoPlayerEvent(
  @JvmField val eventData: WritableMap,
  @JvmField val videoStateType: Int?,
  surfaceId: Int,
  containerId: Int,
) : Event<VideoPlayerEvent>(surfaceId, containerId) {
  /**
   * Type 0 names a state change, 1 a player ID change, 2 progress, and any other value a size
   * change.
   */
  override fun getEventName(): String = when (videoStateType!!) {
    0 -> "topVideoStateChanged"
    1 -> "topPlayerIDChanged"
    2 -> "topProgressChanged"
    else -> "topVideoSizeChanged"
  }

  override fun getEventData(): WritableMap = eventData
}
