/*
 * A LinearLayout whose drawing goes through a StereoLayer. draw hands the canvas to the layer, and
 * drawStereo supplies the ordinary LinearLayout drawing back to it.
 */
package app.support

import android.content.Context
import android.graphics.Canvas
import android.widget.LinearLayout
import app.support.StereoLayerParams as ImageConfig

class StereoLinearContainer(
    context: Context,
    config: ImageConfig?
) : LinearLayout(context), StereoDrawable {

  override val delegate = StereoLayer<StereoLinearContainer>(this, config)

  override fun drawStereo(canvas: Canvas) {
    super.draw(canvas)
  }

  override fun draw(canvas: Canvas) {
    delegate.draw(canvas)
  }

}
