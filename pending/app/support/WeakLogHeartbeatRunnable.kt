/*
 * Runs a VideoDataSource heartbeat through a weak reference, so this runnable does not keep the
 * source alive; once the source is collected, run does nothing.
 */
package app.support

import java.lang.ref.WeakReference

class WeakLogHeartbeatRunnable(player: VideoDataSource) : Runnable {
    val playerRef: WeakReference<VideoDataSource> = WeakReference(player)

    override fun run() {
        val player = playerRef.get()
        player?.let { VideoDataSource.heartbeat(it) }
    }

    companion object {
        const val __redex_internal_original_name: String =
            "PlayerListener\$WeakReferenceLogHeartbeatRunnable"
    }
}
