/*
 * Applies the outcome of one stereo conversion to a SpatializedImageView, but only when it is the
 * newest request. Both success and failure decrement the owner's load counter. Failures are logged
 * and reported through onLoadError.
 */
package app.support

import android.graphics.Bitmap
import android.util.Log

class StereoConversionCallback(
  private val owner: SpatializedImageView,
  private val urlString: String,
  private val requestIndex: Int
) : Function2<Bitmap?, Throwable?, Unit> {
  override fun invoke(result: Bitmap?, error: Throwable?) {
    if (error == null && result != null) {
      // requestIndex must equal pendingCount minus one. For example, pendingCount 3 accepts only
      // index 2, and a successful result for index 0 or 1 is dropped.
      val isLatest = requestIndex == owner.pendingCount.get() - 1
      if (isLatest) {
        owner.onLoadStereo?.invoke(urlString)
        owner.delegate.mode = ConfigDefaults.MODE_LOADED
        // The layer is invalidated only when it was still pending.
        if (owner.delegate.pending) {
          owner.delegate.pending = false
          owner.delegate.invalidate()
        }
        owner.setImageBitmap(result)
      }
      owner.loadCounter.decrementAndGet()
    } else {
      Log.e("SpatializedImageView", "STEREO CONVERSION FAILED for $urlString", error)
      owner.loadCounter.decrementAndGet()
      
      // Call error callback if provided
      val errorMessage = error?.message ?: "Unknown stereo conversion error"
      owner.onLoadError?.invoke(urlString, "Stereo conversion failed: $errorMessage")
    }
  }
}
