/*
 * Creates a new Microgestures with both integer arguments set to zero on each call.
 */
package app.support

import com.meta.spatial.toolkit.Microgestures

object MicrogesturesDefault : () -> Microgestures {
    override fun invoke(): Microgestures = Microgestures(0, 0)
}
