/*
 * Supports change detection on a mutable VideoStatus. A caller can keep a snapshot with copyInto
 * and later split a difference into position only and everything else, so a moving position can be
 * told apart from other status changes.
 */
package app.support

/** Comparing and copying the status of [VideoStatus]. */
object PlayerStateUtils {
  const val TAG = "PlayerStateUtils"

  /** The player's state number (0 idle, 1 loading, 2 buffering, 3 playing, 4 paused, 5 error) as a state. */
  fun updateState(status: VideoStatus, playerState: Int) {
    // Numbers outside 0 to 5, such as 6 or -1, give STATE_UNKNOWN instead of throwing, so the
    // state is always overwritten.
    status.state =
        when (playerState) {
          0 -> PlaybackState.STATE_IDLE
          1 -> PlaybackState.STATE_LOADING
          2 -> PlaybackState.STATE_BUFFERING
          3 -> PlaybackState.STATE_PLAYING
          4 -> PlaybackState.STATE_PAUSED
          5 -> PlaybackState.STATE_ERROR
          else -> PlaybackState.STATE_UNKNOWN
        }
  }

  /**
   * Copies all seventeen fields, position and both bitrates included, over the target's values;
   * source is only read.
   */
  fun copyInto(target: VideoStatus, source: VideoStatus) {
    target.buffering = source.buffering
    target.isLiveMedia = source.isLiveMedia
    target.muted = source.muted
    target.isSeekable = source.isSeekable
    target.bufferedPosition = source.bufferedPosition
    target.duration = source.duration
    target.position = source.position
    target.volume = source.volume
    target.selectedVideoTrack = source.selectedVideoTrack
    target.state = source.state
    target.error = source.error
    target.mediaSource = source.mediaSource
    target.videoId = source.videoId
    target.mediaPath = source.mediaPath
    target.playbackSpeed = source.playbackSpeed
    target.lastVideoBitrateBps = source.lastVideoBitrateBps
    target.lastStreamingBitrateBps = source.lastStreamingBitrateBps
  }

  /** Same status in everything but the position. */
  fun hasSameState(a: VideoStatus, b: VideoStatus): Boolean =
      a.buffering == b.buffering &&
          a.isLiveMedia == b.isLiveMedia &&
          a.muted == b.muted &&
          a.isSeekable == b.isSeekable &&
          a.bufferedPosition == b.bufferedPosition &&
          a.duration == b.duration &&
          a.volume == b.volume &&
          a.selectedVideoTrack == b.selectedVideoTrack &&
          a.state == b.state &&
          a.error == b.error &&
          a.mediaSource == b.mediaSource &&
          a.videoId == b.videoId &&
          a.mediaPath == b.mediaPath &&
          a.playbackSpeed == b.playbackSpeed

  /**
   * Neither check looks at the two bitrate fields, so statuses that differ only in bitrate pass
   * both checks as unchanged.
   */
  fun hasSamePosition(a: VideoStatus, b: VideoStatus): Boolean = a.position == b.position
}
