/*
 * Supplies a new TransformParent from its no-argument constructor on every call.
 */
package app.support

import com.meta.spatial.toolkit.TransformParent

object TransformParentDefault : () -> TransformParent {
    override fun invoke(): TransformParent = TransformParent()
}
