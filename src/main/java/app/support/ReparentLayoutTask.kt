/*
 * When run, asks the container's video player to request layout and then invalidate.
 */
package app.support

class ReparentLayoutTask(
  val container: HeroVideoContainerView,
) : Runnable {
  override fun run() {
    val existingView = container
    with(existingView.videoPlayer) {
      requestLayout()
      invalidate()
    }
  }
}
