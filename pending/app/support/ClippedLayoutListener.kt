/*
 * Reacts to a layout change of one child of layoutTarget. It does nothing unless the target is
 * set, has getRemoveClippedSubviews() and getClipToOffscreen() true, and has a parent. When the
 * child's new bounds and its clipped state disagree, it sets the target's updating flag, has
 * ClippingViewGroup update just that child, then clears the flag.
 */
package app.support

import android.view.View

class ClippedLayoutListener : View.OnLayoutChangeListener {
    var layoutTarget: ClippingViewGroup? = null

    override fun onLayoutChange(
        nonClippedSubview: View, left: Int, top: Int, right: Int, bottom: Int, oldleft: Int,
        oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        val targetView = layoutTarget
        if (targetView == null || !targetView.getRemoveClippedSubviews()) return

        val view = layoutTarget
        if (view == null ||
            !view.getClipToOffscreen() ||
            view.getParent() == null
        ) {
            return
        }
        val clippingRect = checkNotNull(view.getClippingRect())
        val allChildren = checkNotNull(view.getAllChildren())
        val isNonClippedSubViewIntersectedClippingRect =
            clippingRect.intersects(
                nonClippedSubview.left, nonClippedSubview.top, nonClippedSubview.right,
                nonClippedSubview.bottom
            )

        // Update only when the subview's clipping state no longer matches its new bounds.
        val needsUpdate =
            isNonClippedSubViewIntersectedClippingRect !=
                !ClippingViewGroup.isViewClipped(nonClippedSubview, view, null)
        if (!needsUpdate) return
        view.setUpdatingLayout(true)

        // Forced clipping update, limited to the subview whose layout bounds changed
        val childCount = view.getAllChildrenCount()
        // Counts how many children before the changed subview report clipped. For example,
        // children A (clipped) and B (not) followed by the subview give i = 2 and clippedAtIndex =
        // 1.
        var clippedAtIndex = 0
        // If the subview is not among the first childCount children, nothing is updated, but the
        // updating flag is still cleared.
        for (i in 0..<childCount) {
          val subview = allChildren[i]
          if (subview === nonClippedSubview) {
            ClippingViewGroup.updateClippedRect(
                clippingRect, view, null, i,
                clippedAtIndex
            )
            break
          }
          if (ClippingViewGroup.isViewClipped(subview, view, i)) {
            clippedAtIndex++
          }
        }
        view.setUpdatingLayout(false)
      }
}
