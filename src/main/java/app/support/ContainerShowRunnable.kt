package app.support

import android.view.View

// Makes the container visible and lays it out and redraws it again
internal class ContainerShowRunnable(private val container: StereoLinearContainer) : Runnable {

  override fun run() {
    // Shows the container, then forces a new layout and redraw.
    container.visibility = View.VISIBLE
    container.requestLayout()
    container.invalidate()
  }

}
