/*
 * When run, invalidates the container and then requests its layout, as posted by
 * EnableStereoModeTask.
 */
package app.support

class PostInvalidateTask(val view: HeroVideoContainerView) : Runnable {
  override fun run() {
    this.view.invalidate()
    this.view.requestLayout()
  }
}
