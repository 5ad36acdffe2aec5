/*
 * Creates a new ReactVideoPlayerViewManager on each call and ignores the context argument.
 */
package app.support

import com.facebook.react.panelapp.video.ReactVideoPlayerViewManager

object VideoPlayerViewManagerFactory : Function1<Any?, ReactVideoPlayerViewManager> {
  override fun invoke(reactContext: Any?): ReactVideoPlayerViewManager {
    return ReactVideoPlayerViewManager()
  }
}
