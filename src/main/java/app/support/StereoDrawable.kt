package app.support

import android.graphics.Canvas

// Interface for views supporting stereo 3D drawing through a StereoLayer delegate
interface StereoDrawable {

  /**
   * The layer that decides between mono and stereo drawing for the view.
   */
  val delegate: StereoLayer<*>

  /**
   * Draws the view's normal content; the delegate calls this for its output.
   */
  fun drawStereo(canvas: Canvas)

}
