/*
 * Forces a size onto the container's content view when its width or height is zero, using its
 * ViewGroup parent's size. For a 1080 by 600 parent, the view is measured with exact specs and
 * laid out at (0, 0, 1080, 600). A layout request follows whenever the parent is a ViewGroup, even
 * if the parent is unsized.
 */
package app.support

import android.view.View
import android.view.ViewGroup

class EnableStereoModeLayoutTask(
  val container: HeroVideoContainerView,
) : Runnable {
  override fun run() {
    val existingView = container
    val view = existingView.contentView
    if (view != null && (view.getWidth() == 0 || view.getHeight() == 0)) {
      val parentView = view.parent
      if (parentView is ViewGroup) {
        val width = parentView.width
        val height = parentView.height
        if (width > 0 && height > 0) {
          EntityMetadata.measure(
            view,
            height,
            View.MeasureSpec.EXACTLY,
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
          )
          view.layout(0, 0, width, height)
        }
        view.requestLayout()
      }
    }
  }
}
