/*
 * Singleton listener that ignores every media event, for use wherever a MediaEventListener is
 * required but no reaction is wanted.
 */
package app.support

import com.meta.spatial.media.MediaItem

object NoOpMediaEventListener : MediaEventListener() {

    override fun onStateChanged(state: Int) {}

    override fun onTrackChanged(mediaItem: MediaItem, reason: Int) {}

    override fun onMediaLoaded(durationMs: Int?, title: String, track: Int, hasVideo: Boolean) {}

    override fun onError(errorCode: Int) {}

    override fun onVolumeChanged(volume: Int?, flags: Int) {}
}
