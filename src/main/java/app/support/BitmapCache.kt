/*
 * Each instance starts one coroutine on the IO dispatcher at construction. The coroutine opens the
 * uri, decodes it and closes the stream; callers await bitmapState for the result.
 */
package app.support

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import java.io.InputStream
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Decodes the image at uri (content, file or android.resource through the content resolver;
 * http(s) directly) into an ARGB_8888 bitmap. bitmapState gives the bitmap, or null when the image
 * cannot be read or decoded.
 */
class BitmapCache(private val context: Context, private val uri: String) {
  val bitmapState: Deferred<Bitmap?> = CoroutineScope(Dispatchers.IO).async { decode() }

  private fun decode(): Bitmap? =
      try {
        // use closes the stream even when decoding throws; a null stream or undecodable data gives
        // null.
        open()?.use { input ->
          BitmapFactory.decodeStream(
              input, null, BitmapFactory.Options().apply { inPreferredConfig = Bitmap.Config.ARGB_8888 })
        }
      } catch (e: Exception) {
        // Errors are logged with the uri before null is returned, so a failed load never throws to
        // the awaiting caller.
        Log.e("BitmapCache", "Failed to load $uri", e)
        null
      }

  private fun open(): InputStream? {
    val parsed = Uri.parse(uri)
    return when (parsed.scheme) {
      "http", "https" -> URL(uri).openStream()
      else -> context.contentResolver.openInputStream(parsed)
    }
  }
}
