/*
 * Placement, scale, clip rect, optional content matrix and alpha that StereoEyeRenderer uses to
 * draw one layer.
 */
package app.support

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF

data class StereoRenderableTransform(
  val contentRect: RectF = AndroidCompatUtil.newRectF(),
  val contentScale: PointF = PointF(1f, 1f),
  val clipRect: RectF = AndroidCompatUtil.newRectF(),
  val contentTransform: Matrix = Matrix(),
  var containerAlpha: Float = 1f,
)
