/*
 * A FrameLayout that loads a stereo HEIF source through an image pipeline and shows the left and
 * right bitmaps in a full-size StereoImageView. Each setSource call cancels the previous load job
 * and launches a new one in a supervised scope. That job resets the layer mode from loaded to
 * default and sets it back to loaded when a Result arrives. Detaching cancels the job and releases
 * the scope.
 */
package app.support

import com.facebook.react.uimanager.ThemedReactContext
import app.support.StereoLayerParams as ImageConfig
import kotlinx.coroutines.SupervisorJob
import android.util.Log
import android.widget.FrameLayout
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class StereoHeifImageView(
    private val reactContext: ThemedReactContext
) : FrameLayout(reactContext) {

  private val TAG = "ReactStereoHeifImageView"

  /**
   * Construction throws when the React context has no current activity.
   */
  private val pipeline = ImageBuilder().build(
    reactContext.currentActivity 
      ?: throw IllegalArgumentException("Activity is null in ReactStereoHeifImageView")
  )
  private val imageView = StereoImageView(reactContext, pipeline)
  val delegate = imageView.delegate

  private var sourceJob: Job? = null
  private val scope = createScope(SupervisorJob(null) + DispatchConfig.defaultJob)

  var onLoadEnd: (() -> Unit)? = null
  var onLoadStart: (() -> Unit)? = null
  var onError: ((String) -> Unit)? = null

  init {
    addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    sourceJob?.cancel()
    scope.release()
  }

  fun setSource(source: String?) {
    if (source == null) {
      Log.w(TAG, "Source is null")
      return
    }
    // Only the latest source's job is kept: the earlier one is cancelled before onLoadStart fires.
    sourceJob?.cancel(null)
    onLoadStart?.invoke()
    sourceJob = scope.launch {
      try {
        if(delegate.mode == ConfigDefaults.MODE_LOADED) delegate.mode = ConfigDefaults.MODE_DEFAULT
        pipeline.loadAsync(
          source = source,
          scope = scope,
          onLoadEnd = {result ->
            if(result is ImageConfig.Result) {
              onLoadEnd?.invoke()
              delegate.mode = ConfigDefaults.MODE_LOADED
              imageView.setImageBitmaps(result.left, result.right)
            }
          }
        )
      } catch (exc: Exception) {
        // Cancellation is rethrown, so a replaced or detached load ends without reporting onError.
        if (exc is CancellationException) throw exc
        // Load failures are logged here and reported through onError and onLoadEnd.
        Log.e(TAG, "Exception loading $source", exc)
        onError?.invoke(exc.message ?: "Exception loading $source")
        onLoadEnd?.invoke()
      }
    }
  }

}
