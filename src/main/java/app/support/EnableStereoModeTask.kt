/*
 * Resets the container's stereo layout, then posts an invalidate and relayout of the container
 * through its content view, skipping the post when there is none.
 */
package app.support

class EnableStereoModeTask(
  val container: HeroVideoContainerView,
) : Runnable {
  override fun run() {
    val existingView = container
    HeroVideoContainerView.resetStereoLayout(existingView)
    val view = existingView.contentView
    if (view != null) {
      view.post(PostInvalidateTask(existingView))
    }
  }
}
