/*
 * Callback contract for media playback events covering state, track, load, error and volume
 * changes; subclasses implement all five.
 */
package app.support

import com.meta.spatial.media.MediaItem

abstract class MediaEventListener {
    abstract fun onStateChanged(state: Int)
    abstract fun onTrackChanged(mediaItem: MediaItem, reason: Int)
    abstract fun onMediaLoaded(durationMs: Int?, title: String, track: Int, hasVideo: Boolean)
    abstract fun onError(errorCode: Int)
    abstract fun onVolumeChanged(volume: Int?, flags: Int)
}
