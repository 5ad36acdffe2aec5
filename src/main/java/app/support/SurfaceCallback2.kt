/*
 * Plays a URL on a loop on the playground's surface view, using a MediaPlayer made each time the
 * surface appears and released when it goes. Preparation runs asynchronously; the loading spinner
 * hides and playback starts only once the player is prepared. Every failure, whether thrown during
 * setup or reported later by the player, goes to the same LoadErrorCallback.
 */
package app.support

import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import android.view.SurfaceHolder
import android.view.View
import com.lorletix.spatialify.panel.SpatialifyPlayground

/** The playground's plain (2D) video: plays the URL on the surface view once its surface exists. */
class SurfaceCallback2(private val playground: SpatialifyPlayground, private val url: String) : SurfaceHolder.Callback {
    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            val mp = MediaPlayer()
            mp.setDataSource(playground, Uri.parse(url))
            mp.setDisplay(holder)
            mp.setOnPreparedListener {
                playground.loadingSpinner.visibility = View.GONE
                it.start()
            }
            // Errors reported after setup reach the same error path as exceptions thrown during
            // setup.
            mp.setOnErrorListener { _, what, extra ->
                LoadErrorCallback(playground, url, 6)(SharedHelpers.illegalState("MediaPlayer error: what=$what extra=$extra"))
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // a completion listener.
                true
            }
            mp.isLooping = true
            // prepareAsync returns at once, and the player is stored afterwards, so
            // surfaceDestroyed can release it even while it is still preparing.
            mp.prepareAsync()
            playground.mediaPlayer = mp
        } catch (e: Exception) {
            Log.e("SpatialifyPlayground", "Failed to play $url", e)
            LoadErrorCallback(playground, url, 6)(e)
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        playground.mediaPlayer?.release()
        // Clearing the field after release keeps later code from touching a released player.
        playground.mediaPlayer = null
    }
}
