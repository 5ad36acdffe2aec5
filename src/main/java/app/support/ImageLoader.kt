/*
 * Each load cancels the previous task, calls onStart on the calling thread, then decodes on one
 * worker thread shared by every loader, so loads run one at a time. Results come back on the main
 * thread and are delivered only if active is true then. A decoded bitmap waits for the view's
 * first layout, then sets up a frame surface of the bitmap's size times scale and is drawn onto
 * it.
 */
package app.support

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.View
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Loads an image (http(s), file or content) off the main thread and draws it on the stereo depth
 * view's frame surface once the view has one. onStart runs when loading begins, onLoaded once the
 * image is decoded, onError on a failure; nothing is reported while the loader is not [active].
 */
class ImageLoader(private val view: StereoDepthView) {
    var active = false
    var scale = 1f
    /**
     * cancel(true) interrupts a decode still running, but a result already posted to the main
     * thread is still delivered while active is true.
     */
    var task: Future<*>? = null
    private val handler = Handler(Looper.getMainLooper())

    fun load(url: String, onStart: () -> Any?, onLoaded: () -> Any?, onError: (Exception) -> Any?) {
        task?.cancel(true)
        onStart()
        // Both outcomes are posted to the main handler, so the callbacks and all view calls run on
        // the main thread.
        task = executor.submit {
            try {
                val bitmap = decode(url)
                handler.post { if (active) show(bitmap, onLoaded) }
            } catch (e: Exception) {
                handler.post { if (active) onError(e) }
            }
        }
    }

    private fun decode(url: String): Bitmap {
        // A null stream and a bitmap the factory cannot decode both become an
        // IllegalStateException, which load turns into onError; use closes the stream either way.
        val stream = SpatializedImageView.openInputStream2(Uri.parse(url), view, url)
            ?: throw SharedHelpers.illegalState("Cannot open $url")
        return stream.use { BitmapFactory.decodeStream(it) } ?: throw SharedHelpers.illegalState("Cannot decode $url")
    }

    private fun show(bitmap: Bitmap, onLoaded: () -> Any?) {
        // The frame surface is placed by the depth view's layout, so it waits for the first one.
        if (!view.isLaidOut) {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // Removes itself first so it handles one layout only; active is checked again
                    // because the loader may have been stopped while waiting.
                    v.removeOnLayoutChangeListener(this)
                    if (active) setupFrame(bitmap, onLoaded)
                }
            })
            return
        }
        setupFrame(bitmap, onLoaded)
    }

    private fun setupFrame(bitmap: Bitmap, onLoaded: () -> Any?) {
        onLoaded()
        // toInt truncates the scaled size: a 4000×3000 bitmap at scale 0.5 gives a 2000×1500
        // surface.
        val width = (bitmap.width * scale).toInt()
        val height = (bitmap.height * scale).toInt()
        view.setupSurface({ surface -> draw(surface, bitmap) }, width, height, false, false)
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()

        /** Draws the image over the whole frame surface. */
        @JvmStatic
        fun draw(surface: Surface, bitmap: Bitmap) {
            val canvas = surface.lockCanvas(null)
            try {
                // The null source rect takes the whole bitmap and the destination is the whole
                // canvas, so the image is stretched to the surface's size.
                canvas.drawBitmap(bitmap, null, Rect(0, 0, canvas.width, canvas.height), null)
            } finally {
                // In finally so the surface is unlocked and posted even when drawing throws.
                surface.unlockCanvasAndPost(canvas)
            }
        }
    }
}
