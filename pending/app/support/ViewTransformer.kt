/*
 * Computes and caches, for each view, where it lands relative to its topmost View ancestor by
 * recursing up the parent chain. Each state holds either a plain offset or a full matrix, plus two
 * rects: the view's transformed rect clipped to its parent's (located) and the same rect clipped
 * to the visible area. It also holds an alpha, and cached states are reused until they are marked
 * dirty. Views outside the area of interest get an empty identity state with alpha 1.
 */
package app.support

import android.graphics.RectF
import android.util.Log
import android.view.View

import java.util.WeakHashMap

class ViewTransformer {
  /**
   * The weak or strong cache is chosen once, from the flag's value at construction.
   */
  private val viewStates: MutableMap<View, ViewTransformState> = when {
    ViewTransformState.weakCacheFlag() -> WeakHashMap()
    else -> HashMap()
  }

  fun computeTransform(localRect: RectF, view: View, viewOfInterest: ((View) -> Boolean)?): ViewTransformState {
    var parentState: ViewTransformState? = null
    // A clean cached state is returned as it is, without rechecking its ancestors.
    var ts = viewStates[view]?.takeIf { !it.dirty }
    if (ts != null) return ts
    ts = viewStates.getOrPut(view) { ViewTransformState(view) }
    ts.dirty = false
    val parent = view.parent
    if (parent is View) {
      parentState = computeTransform(localRect, parent, viewOfInterest)
    }
    val hasViewOfInterest = viewOfInterest?.invoke(ts.view) ?: true
    // A view the predicate rejects is processed whatever the overlap; any other view needs its
    // parent's located rect, or localRect at the root, to intersect localRect.
    if (!hasViewOfInterest || RectF.intersects(localRect, parentState?.locatedRect ?: localRect)) {
      try {
        ts.view.computeScroll()
      } catch (e: Exception) {
        Log.e("ViewTransform", "Error computing scroll", e)
      }
      val parentState2 : ViewTransformState? = parentState
      val p2 = parentState2?.view
      val px = p2?.scrollX?.toFloat() ?: 0f
      val py = p2?.scrollY?.toFloat() ?: 0f
      val pd = ts.view
      // An offset is kept only while this view and every ancestor have identity matrices; below
      // any non-identity matrix, full matrices are used.
      val emptyMatrix = pd.matrix.isIdentity && parentState?.translationOnly ?: true
      ts.translationOnly = emptyMatrix
      if (ts.translationOnly) {
        ts.matrix.reset()
        // Left 10, top 20, a parent scrolled 5 down and a parent offset of (100, 0) give an offset
        // of (110, 15).
        ts.offset.set(pd.left - px, pd.top - py)
        parentState?.offset?.let { parentOffset ->
          ts.offset.offset(parentOffset.x, parentOffset.y)
        }
      } else {
        ts.offset.set(0f, 0f)
        ts.matrix.set(pd.matrix)
        ts.matrix.postTranslate(pd.left.toFloat() - px, pd.top.toFloat() - py)
        when {
          parentState == null -> Unit
          parentState.translationOnly -> {
            parentState.offset.let { parentOffset ->
              ts.matrix.postTranslate(parentOffset.x, parentOffset.y)
            }
          }
          else -> {
            ts.matrix.postConcat(parentState.matrix)
          }
        }
      }
      ts.locatedRect.let { rect ->
        AsyncUtils.setRectToViewSize(rect, pd)
        ts.transformRect(rect)
        // A view of interest that does not overlap its parent's located rect falls through to the
        // empty state below.
        if (!rect.intersect(parentState?.locatedRect ?: localRect) && hasViewOfInterest) {
          // fall through
        } else {
          ts.visibleRect.let { r ->
            r.set(parentState?.visibleRect ?: localRect)
            if (hasViewOfInterest) {
              AsyncUtils.setRectToViewSize(r, pd)
              ts.transformRect(r)
              if (!r.intersect(parentState?.visibleRect ?: localRect)) {
                r.setEmpty()
              }
            }
          }
          // Alpha multiplies the parent view's alpha by the parent state's alpha; the view's own
          // alpha only decides whether it counts as visible.
          ts.alpha = ((pd.parent as? View)?.alpha ?: 1f) * (parentState?.alpha ?: 1f)
          return ts.takeIf {
            // An invisible or fully transparent view keeps its rects but reports alpha 0.
            pd.visibility == View.VISIBLE && pd.alpha > 0 && it.alpha > 0
          } ?: ts.apply {
            alpha = 0f
          }
        }
      }
    }
    ts.matrix.reset()
    ts.translationOnly = true
    ts.offset.set(0f, 0f)
    ts.locatedRect.setEmpty()
    ts.visibleRect.setEmpty()
    ts.alpha = 1f
    return ts
  }
}
