package app.support

import android.content.Context
import android.net.Uri
import android.widget.ImageView

/** An image shown in place of a video (its placeholder or thumbnail), loaded from a URI. */
class PlaceholderImageView(context: Context) : ImageView(context) {
  init {
    scaleType = ScaleType.CENTER_CROP
  }

  /** Loads the image at uri (content, file or resource); null clears it. */
  fun setImageURI(uri: String?, callerContext: Any?) {
    setImageURI(uri?.let(Uri::parse))
  }
}

/** Lets go of the image an ImageView shows. */
fun ImageView.releaseImageView() {
  setImageDrawable(null)
}
