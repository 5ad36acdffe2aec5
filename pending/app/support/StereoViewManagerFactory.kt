/*
 * Builds a StereoViewManager on each call from the provider resolved under STEREO_VIEW, wrapped in
 * ServiceWrapper. The context argument is not used.
 */
package app.support

import com.facebook.react.panelapp.stereoview.StereoViewManager

object StereoViewManagerFactory : Function1<Any?, StereoViewManager> {
  override fun invoke(reactContext: Any?): StereoViewManager {
    val resolve =
      serviceLocator.resolve(ResourceStrings.STEREO_VIEW)
    val provider = ServiceWrapper(resolve.provider.get())
    return StereoViewManager(provider)
  }
}
