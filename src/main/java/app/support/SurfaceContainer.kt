/*
 * Sizes itself to exactly surfaceWidth by surfaceHeight pixels, whatever space its parent offers,
 * and lays its children out within that.
 */
package app.support

import android.content.Context
import android.view.View
import android.widget.FrameLayout

/** Holds a dynamic surface's children, laid out at the surface's size (pixels). */
class SurfaceContainer(context: Context) : FrameLayout(context) {
  var surfaceWidth: Int = 0
    set(value) {
      field = value
      // Each change asks for a new layout, so the new size is measured on the next pass.
      requestLayout()
    }
  var surfaceHeight: Int = 0
    set(value) {
      field = value
      requestLayout()
    }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // Both specs are EXACTLY, so the parent's constraints are ignored and children are measured
    // against the surface size; until both values are set the container measures 0 by 0.
    super.onMeasure(
      View.MeasureSpec.makeMeasureSpec(surfaceWidth, View.MeasureSpec.EXACTLY),
      View.MeasureSpec.makeMeasureSpec(surfaceHeight, View.MeasureSpec.EXACTLY))
  }
}
