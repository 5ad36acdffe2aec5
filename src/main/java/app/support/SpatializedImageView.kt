/*
 * Shows an image in a stereo view: loadUrl decodes a downscaled bitmap off the main thread, shows
 * it mono, reports its size and hands it to the conversion client. A running count tags each load
 * so only the newest one reaches the view.
 */
package app.support

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.util.Log
import android.view.View
import java.io.InputStream
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import support.StereoConstants

/**
 * An image view that shows an image as a side-by-side stereo pair made by the Spatialify service:
 * loadUrl fetches and decodes the image (http(s), file or content), shows it, and sends it to the
 * service; the converted pair replaces it (StereoConversionCallback).
 */
class SpatializedImageView(context: Context, config: StereoLayerParams) : StereoImageView(context, config) {

    var onLoadStereo: ((String) -> Unit)? = null
    var onLoadInfo: ((Int, Int, Boolean) -> Unit)? = null
    var onLoadError: ((String, String) -> Unit)? = null

    /**
     * Every load runs as a child of job on the main thread, so cancelling job stops all loads this
     * view started.
     */
    val job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)
    val surfaceClient = SpatialifyClient(context, Looper.getMainLooper(), 0)

    /** Loads started; the newest one is pendingCount - 1. */
    val pendingCount = AtomicInteger(0)

    /** Conversions waiting for the service. */
    val loadCounter = AtomicInteger(0)

    @JvmName("applyBorderRadius")
    fun setBorderRadius(radius: Float) {
        borderRadius = radius
    }

    fun loadUrl(url: String) {
        // getAndIncrement hands out 0, 1, 2 in turn; after three quick calls only index 2 equals
        // pendingCount - 1, so loads 0 and 1 stop once decoded.
        val requestIndex = pendingCount.getAndIncrement()
        // Resetting the mode first makes setImageBitmap show the incoming source mono until a
        // conversion marks the content loaded.
        delegate.mode = ConfigDefaults.MODE_DEFAULT
        delegate.pending = true
        scope.launch {
            val bitmap = withContext(Dispatchers.IO) { decode(url) }
            // A newer load replaces this one.
            if (requestIndex != pendingCount.get() - 1) return@launch
            if (bitmap == null) {
                onLoadError?.invoke(url, "Failed to load image")
                return@launch
            }
            setImageBitmap(bitmap)
            onLoadInfo?.invoke(bitmap.width, bitmap.height, false)
            loadCounter.incrementAndGet()
            surfaceClient.createFromBitmap(bitmap, StereoConversionCallback(this@SpatializedImageView, url, requestIndex))
        }
    }

    /** A converted pair shows one half per eye; the source image is shown mono. */
    override fun setImageBitmap(bm: Bitmap?) {
        // Stereo needs both a bitmap and MODE_LOADED; null or any other mode falls back to full
        // width on the background layout.
        val stereo = bm != null && delegate.mode == ConfigDefaults.MODE_LOADED
        delegate.scaleMode = if (stereo) ConfigDefaults.SCALE_HALF else ConfigDefaults.SCALE_FULL
        delegate.setLayout(if (stereo) StereoConstants.FOREGROUND else StereoConstants.BACKGROUND)
        super.setImageBitmap(bm)
    }

    /**
     * Decodes the image with its longer side capped (1024 wide, 768 tall), reading the stream twice:
     * once for the size, once for the pixels.
     */
    private fun decode(url: String): Bitmap? {
        try {
            val uri = Uri.parse(url)
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            (openInputStream2(uri, this, url) ?: return null).use { BitmapFactory.decodeStream(it, null, bounds) }
            val width = bounds.outWidth
            val height = bounds.outHeight
            // BitmapFactory leaves -1 here when it can't read a size, so an unreadable image ends
            // at this check.
            if (width <= 0 || height <= 0) {
                Log.e("SpatializedImageView", "DECODE ERROR: Invalid image dimensions: ${width}x$height")
                return null
            }
            // A square image counts as tall and is capped at 768.
            val wide = width > height
            val maxDim = if (wide) 1024 else 768
            val targetDim = if (wide) width else height
            val options = BitmapFactory.Options().apply {
                inScaled = true
                // Scale is inTargetDensity / inDensity: 4000x3000 gives 1024/4000, about 1024x768;
                // 1000x2000 gives 768/2000, 384x768; 500x400 gives 500/500 and stays unscaled, so
                // small images are never enlarged.
                inTargetDensity = minOf(maxDim, targetDim)
                inDensity = targetDim
            }
            // The stream is opened again because the first pass consumed it; for http(s) that is a
            // second download.
            return openInputStream2(uri, this, url)?.use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            Log.e("SpatializedImageView", "FETCH ERROR: $url", e)
            return null
        }
    }

    /**
     * Schemes are lowercased; anything other than http(s), including no scheme, goes to the
     * content resolver, and its exceptions are caught by decode.
     */
    companion object {
        /** The image's bytes: http(s) over the network, file and content through the resolver. */
        @JvmStatic
        fun openInputStream2(uri: Uri, view: View, url: String): InputStream? =
            when (uri.scheme?.lowercase()) {
                "http", "https" -> URL(url).openStream()
                else -> view.context.contentResolver.openInputStream(uri)
            }
    }
}
