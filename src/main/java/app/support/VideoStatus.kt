/*
 * Mutable player status that the controls update and send to the JS side as a React map.
 */
package app.support

import com.facebook.react.bridge.WritableNativeMap

/** The video player's status as the activity-hosted controls send it to their UI. */
class VideoStatus {
  var buffering = false
  var isLiveMedia = false
  var muted = false
  var isSeekable = false
  var bufferedPosition = 0.0
  var duration = 0.0
  var position = 0.0
  var volume = 0.0
  var selectedVideoTrack = -1.0
  var state = PlaybackState.STATE_UNKNOWN
  /** What went wrong in STATE_ERROR. */
  var error: String? = null
  var mediaSource = ""
  var videoId = ""
  var mediaPath = ""
  var playbackSpeed = 1.0
  var lastVideoBitrateBps = -1L
  var lastStreamingBitrateBps = -1L

  /**
   * Builds a new map on each call, so a map already sent does not change with later updates.
   */
  fun toReadableMap(): WritableNativeMap =
      WritableNativeMap().apply {
        putBoolean("buffering", buffering)
        putBoolean("isLiveMedia", isLiveMedia)
        putBoolean("muted", muted)
        putBoolean("isSeekable", isSeekable)
        putDouble("bufferedPosition", bufferedPosition)
        putDouble("duration", duration)
        putDouble("position", position)
        putDouble("volume", volume)
        putDouble("selectedVideoTrack", selectedVideoTrack)
        // The enum constant's name is sent, e.g. "STATE_UNKNOWN" before any state is set.
        putString("state", state.name)
        // With no error the key is left out, not set to null.
        error?.let { putString("error", it) }
        putString("mediaSource", mediaSource)
        putString("videoId", videoId)
        putString("mediaPath", mediaPath)
        putDouble("playbackSpeed", playbackSpeed)
        // The map has no long type, so bitrates cross as doubles, exact up to 2^53; the -1 default
        // arrives as -1.0.
        putDouble("lastVideoBitrateBps", lastVideoBitrateBps.toDouble())
        putDouble("lastStreamingBitrateBps", lastStreamingBitrateBps.toDouble())
      }
}
