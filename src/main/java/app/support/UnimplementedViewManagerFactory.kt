/*
 * Creates a new ReactUnimplementedViewManager on each call; the context argument is ignored.
 */
package app.support

import com.facebook.react.views.unimplementedview.ReactUnimplementedViewManager

object UnimplementedViewManagerFactory : Function1<Any?, ReactUnimplementedViewManager> {
  override fun invoke(reactContext: Any?): ReactUnimplementedViewManager {
    return ReactUnimplementedViewManager()
  }
}
