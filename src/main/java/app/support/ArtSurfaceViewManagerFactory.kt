/*
 * Creates a new ARTSurfaceViewManager with a null argument on each call and ignores the passed
 * context.
 */
package app.support

import com.facebook.catalyst.views.art.ARTSurfaceViewManager

object ArtSurfaceViewManagerFactory : Function1<Any?, ARTSurfaceViewManager> {
  override fun invoke(reactContext: Any?): ARTSurfaceViewManager {
    return ARTSurfaceViewManager(null)
  }
}
