package com.meta.spatial.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Size
import app.support.ProjectionType
import com.meta.spatial.runtime.StereoMode
import java.io.File
import java.io.InputStream
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Loads a photo's bitmap (http(s), file, content or asset URI, or a plain path) off the main
 * thread and makes its [ImageMedia]: the photo and a small copy of it as the background drawn
 * around it.
 */
open class ImageFetch(
    val url: String,
    val mediaSize: Size? = null,
    val audioUri: String? = null,
    val projection: Projection = Projection(ProjectionType.RECT, 0f, 0f, 0f, 0f),
    val stereoMode: StereoMode = StereoMode.None,
    val orientation: Float? = null,
    val context: Context? = null,
) {
  /** The running load, cancelled when the media is dropped. */
  var job: Job? = null
    private set

  /** Loads the bitmap and completes the image's future with its media, or with the failure. */
  fun fetch(image: Image) {
    job =
        CoroutineScope(Dispatchers.IO).launch {
          try {
            val bitmap = open().use { BitmapFactory.decodeStream(it) } ?: error("Cannot decode $url")
            val background =
                Bitmap.createScaledBitmap(bitmap, maxOf(1, bitmap.width / 8), maxOf(1, bitmap.height / 8), true)
            image.setSize(Size(bitmap.width, bitmap.height))
            // A flat photo takes the aspect ratio of one eye's view of the bitmap.
            val projection = image.projection
            if (projection.type == ProjectionType.RECT) {
              val aspectRatio =
                  when (image.stereoMode) {
                    StereoMode.LeftRight -> bitmap.width / 2f / bitmap.height
                    StereoMode.UpDown -> bitmap.width / (bitmap.height / 2f)
                    else -> bitmap.width.toFloat() / bitmap.height
                  }
              image.setProjection(projection.copy(aspectRatio = aspectRatio))
            }
            // The media takes the projection with the photo's aspect ratio.
            val media =
                createImageMedia(bitmap, background, audioUri, image.projection, image.stereoMode, orientation)
            image.imageMedia = media
            image.future.complete(media)
          } catch (t: Throwable) {
            image.future.completeExceptionally(t)
          }
        }
  }

  private fun open(): InputStream {
    val uri = Uri.parse(url)
    return when (uri.scheme) {
      "http", "https" -> URL(url).openStream()
      "content", "android.resource" -> checkNotNull(context).contentResolver.openInputStream(uri)!!
      "file" ->
          if (url.startsWith("file:///android_asset/")) {
            checkNotNull(context).assets.open(url.removePrefix("file:///android_asset/"))
          } else {
            File(uri.path!!).inputStream()
          }
      else -> File(url).inputStream()
    }
  }

  open fun createImageMedia(
      media: Bitmap,
      background: Bitmap,
      audioPath: String?,
      projection: Projection?,
      stereoMode: StereoMode?,
      orientation: Float?,
  ): ImageMedia =
      ImageMedia(
          media,
          background,
          audioPath,
          projection ?: this.projection,
          stereoMode ?: this.stereoMode,
          orientation)
}
