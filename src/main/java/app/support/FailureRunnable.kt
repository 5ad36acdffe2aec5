/*
 * A Runnable that hides the playground's spinner, then fills and shows its error view. It touches
 * views, so it must run on the thread that owns them.
 */
package app.support

import android.view.View
import com.lorletix.spatialify.panel.SpatialifyPlayground

/** Shows a failure in the playground's error view: title, message, the media and the cause. */
class FailureRunnable(
    private val playground: SpatialifyPlayground,
    private val error: Exception,
    private val title: String,
    private val message: String,
    private val media: String?,
) : Runnable {
    override fun run() {
        playground.loadingSpinner.visibility = View.GONE
        // Example: title "Load failed", message "Try again", media "a.mp4" and cause message
        // "timeout" give "Load failed\n\nTry again\n\na.mp4\ntimeout". A null media or a null
        // cause message drops that part.
        playground.errorView.text = buildString {
            append(title).append("\n\n").append(message)
            if (media != null) append("\n\n").append(media)
            error.message?.let { append("\n").append(it) }
        }
        playground.errorView.visibility = View.VISIBLE
    }
}
