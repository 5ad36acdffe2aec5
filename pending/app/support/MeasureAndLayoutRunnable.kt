package app.support

import android.view.View
import com.lorletix.ocui.view.popup.OCMultiLayerContainer

/**
 * Measures the container with exact specs for its current size and lays it out again.
 */
class MeasureAndLayoutRunnable(private val container: OCMultiLayerContainer) :
    Runnable {
  /**
   * Measures at the current width and height and lays out at the same bounds, forcing a full pass
   * without a size change.
   */
  override fun run() {
    this.container.measure(
        View.MeasureSpec.makeMeasureSpec(this.container.getWidth(), 1073741824),
        View.MeasureSpec.makeMeasureSpec(this.container.getHeight(), 1073741824))
    this.container.layout(
        this.container.getLeft(),
        this.container.getTop(),
        this.container.getRight(),
        this.container.getBottom())
  }
}
