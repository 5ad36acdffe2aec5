/*
 * Returns a new Dome built with the literal 950.0f on each call.
 */
package app.support

import com.meta.spatial.toolkit.Dome

object DomeDefault : () -> Dome {
    override fun invoke(): Dome = Dome(950.0f)
}
