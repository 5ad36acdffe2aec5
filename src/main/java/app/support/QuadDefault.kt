/*
 * Returns a new Quad from its default constructor on every call.
 */
package app.support

import com.meta.spatial.toolkit.Quad

object QuadDefault : () -> Quad {
    override fun invoke(): Quad = Quad()
}
