/*
 * Runs as a task that first stores the audio service from the host's context, skipping this when
 * the context is null. It then creates the video player with fast seeking and registers the host
 * as its event listener. Finally it wraps the given surface controller in a VideoPanelLayout and
 * starts playback.
 */
package app.support

import android.media.AudioManager

import com.lorletix.video.OculusVideoPlayer

/**
 * Creates the audio manager and the OculusVideoPlayer for the host,
 * builds its video panel layout and starts playback.
 */
internal class PanelPlayerInitTask(
    private val controller: VideoSurfaceHost,
    private val videoPanel: VideoSurfaceController,
) : Runnable {
    override fun run() {
        val host = controller
        val tag = VideoSurfaceHost.TAG
        val context = host.viewHost.getContext()
        if (context != null) {
            val systemService =
                context.getSystemService("audio")
            host.audioManager = systemService as AudioManager
        }

        val player = OculusVideoPlayer(host.viewHost)
        host.ocPlayer = player
        player.setFastSeekEnabled(true)
        player.currentEventListener = host
        val surfaceController = videoPanel

        host.videoPanel = VideoPanelLayout(surfaceController)
        host.startPlayback()
    }
}
