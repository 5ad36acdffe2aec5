/*
 * Builds a new Audio from an empty string and 1f on each call.
 */
package app.support

import com.meta.spatial.toolkit.Audio

object AudioDefault : () -> Audio {
    override fun invoke(): Audio = Audio(
        "",
        1f,
    )
}
