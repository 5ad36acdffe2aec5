/*
 * Logs a failed media load with its URL, then posts a failure view with a title, message and the
 * URL to the playground's UI thread.
 */
package app.support

import android.util.Log
import com.lorletix.spatialify.panel.SpatialifyPlayground

/** The playground's load failures, by kind: 5 an image, 6 a video; the error view tells of it. */
class LoadErrorCallback(private val playground: SpatialifyPlayground, private val url: String, private val kind: Int) :
    (Exception) -> Unit {
    override fun invoke(e: Exception) {
        // Every kind other than 5, not only 6, is named a video.
        val what = if (kind == 5) "image" else "video"
        Log.e("SpatialifyPlayground", "Failed to load $what: $url", e)
        playground.runOnUiThread(
            FailureRunnable(playground, e, "⚠️  Failed to Load Media", "The $what could not be loaded.", url))
    }
}
