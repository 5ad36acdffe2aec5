package app.support

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.view.View
import java.lang.ref.WeakReference

/**
 * The transform of one view. When translationOnly is true, offset is applied and matrix is
 * ignored.
 */
class ViewTransformState(view: View) {
  // Held weakly, so a state cached under its view as a weak key does not keep the view alive.
  private val viewRef = WeakReference(view)
  val view: View
    get() = viewRef.get()!!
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
