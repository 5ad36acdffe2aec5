/*
 * Mutable drawing settings plus the callback that records both eye render nodes.
 */
package app.support

import android.graphics.RenderNode

class RenderSnapshot(
  var parallaxShift: Int,
  var usePerspectiveShift: Boolean,
  var cornerRadius: Float,
  var drawCallback: (leftRenderNode: RenderNode, rightRenderNode: RenderNode) -> Unit,
)
