/*
 * Supplies a new RoundedBox from its no-argument constructor on each call.
 */
package app.support

import com.meta.spatial.toolkit.RoundedBox

object RoundedBoxDefault : () -> RoundedBox {
    override fun invoke(): RoundedBox = RoundedBox()
}
