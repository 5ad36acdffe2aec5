/*
 * Loads a stereo pair from one HEIF source through MediaMetadataRetriever, reading the first two
 * image items on the IO dispatcher and handing the result to a callback.
 */
package app.support

import android.app.Activity
import android.media.MediaMetadataRetriever
import android.net.Uri
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A stereo layer that loads its content from a HEIF image holding the two eyes' images (image
 * items 0 and 1; a single image serves both eyes).
 */
class StereoImagePipeline(activity: Activity) : StereoLayerParams(activity) {
  /** Decodes off the caller's thread; onLoadEnd gets the Result back on the scope's thread. */
  suspend fun loadAsync(source: String, scope: CoroutineScope, onLoadEnd: (Any) -> Unit) {
    val result = withContext(Dispatchers.IO) { decode(source) }
    // Runs back in the caller's context; a decode exception leaves loadAsync instead, and
    // onLoadEnd is not called.
    onLoadEnd(result)
  }

  private fun decode(source: String): Result {
    val retriever = MediaMetadataRetriever()
    try {
      val uri = Uri.parse(source)
      // http(s) goes by URL with no headers, a bare path with no scheme by file path, and any
      // other scheme through the activity's content resolver.
      when (uri.scheme) {
        "http", "https" -> retriever.setDataSource(source, emptyMap())
        null -> retriever.setDataSource(source)
        else -> retriever.setDataSource(activity, uri)
      }
      // A missing or non-numeric count reads as 0 and fails below.
      val count = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_IMAGE_COUNT)?.toIntOrNull() ?: 0
      if (count < 1) {
        throw IOException("No image in $source")
      }
      val left = retriever.getImageAtIndex(0) ?: throw IOException("Cannot decode image 0 of $source")
      // With one image, right is the same Bitmap object as left.
      val right =
          if (count > 1) retriever.getImageAtIndex(1) ?: throw IOException("Cannot decode image 1 of $source")
          else left
      return Result(left, right)
    } finally {
      // Released on success and failure alike.
      retriever.release()
    }
  }
}
