package app.support

import android.media.MediaPlayer
import android.net.Uri
import com.lorletix.spatialify.panel.SpatialifyPlayground

/**
 * Plays a video on the stereo depth view: once the player knows the video's size, the view's frame
 * surface is set up and the player plays into it in a loop (CallbackDispatcher case 45).
 */
class VideoLoader(private val activity: SpatialifyPlayground, private val view: StereoDepthView) {
    var active = false
    var scale = 1f
    var player: MediaPlayer? = null

    fun load(url: String, onStart: () -> Any?, onLoaded: () -> Any?, onError: (Exception) -> Any?) {
        // The previous player goes; [active], which the caller has just set, stays.
        player?.release()
        onStart()
        val mp = MediaPlayer()
        player = mp
        mp.isLooping = true
        mp.setOnPreparedListener {
            if (active && player === mp) {
                onLoaded()
                val width = (mp.videoWidth * scale).toInt()
                val height = (mp.videoHeight * scale).toInt()
                view.setupSurface({ CallbackDispatcher(mp, 45)(it) }, width, height, true, true)
            }
        }
        mp.setOnErrorListener { _, what, extra ->
            onError(SharedHelpers.illegalState("MediaPlayer error: what=$what extra=$extra"))
            true
        }
        try {
            mp.setDataSource(activity, Uri.parse(url))
            mp.prepareAsync()
        } catch (e: Exception) {
            onError(e)
        }
    }

    fun release() {
        active = false
        player?.release()
        player = null
    }
}
