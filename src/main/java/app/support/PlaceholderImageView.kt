/*
 * Provides an ImageView that center-crops its image, and an ImageView extension that decodes a URI
 * into a bitmap through the content resolver on the calling thread. The view's setImageURI simply
 * calls that extension.
 */
package app.support

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.ImageView

/** An image shown in place of a video (its placeholder or thumbnail), loaded from a URI. */
class PlaceholderImageView(context: Context) : ImageView(context) {
  init {
    scaleType = ScaleType.CENTER_CROP
  }

  /** Loads the image at uri (content, file or resource); null clears it. */
  fun setImageURI(uri: String?, callerContext: Any?) {
    loadImageUri(uri)
  }
}

/**
 * Shows the image at uri (content, file or resource), decoded as a bitmap; null, or a URI that is
 * no readable image, clears the view.
 */
fun ImageView.loadImageUri(uri: String?) {
  val bitmap = uri?.let {
    try {
      // openInputStream returning null, a failed decode or any thrown exception all end in a null
      // bitmap, which clears the view.
      context.contentResolver.openInputStream(Uri.parse(it))?.use(BitmapFactory::decodeStream)
    } catch (e: Exception) {
      DebugLogger.warn("PlaceholderImageView", "cannot load %s: %s", it, e)
      null
    }
  }
  setImageBitmap(bitmap)
}

/** Lets go of the image an ImageView shows. */
fun ImageView.releaseImageView() {
  setImageDrawable(null)
}
