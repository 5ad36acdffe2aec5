package app.support

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.view.View

/**
 * The transform of one view. When translationOnly is true, offset is applied and matrix is
 * ignored.
 */
class ViewTransformState(val view: View) {
  var dirty = false
  var translationOnly = true
  val matrix = Matrix()
  val offset = PointF()
  var alpha = 1f
  val visibleRect = AndroidCompatUtil.newRectF()
  val locatedRect = AndroidCompatUtil.newRectF()

  fun transformRect(rect: RectF) {
    if (translationOnly) {
      rect.offset(offset.x, offset.y)
    } else {
      matrix.mapRect(rect)
    }
  }
  companion object {
    @JvmField
    var weakCacheFlag: () -> Boolean = DefaultWeakCacheFlag
  }
}
