/*
 * Forwards each view-tree scroll-changed notification to the stored callback.
 */
package app.support

import android.view.ViewTreeObserver

class ScrollChangedListener(val callback: Callback0) : ViewTreeObserver.OnScrollChangedListener {
  override fun onScrollChanged() {
    callback.invoke()
  }
}
