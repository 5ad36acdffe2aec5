/*
 * Returns a new SupportsLocomotion from its default constructor on each call.
 */
package app.support

import com.meta.spatial.toolkit.SupportsLocomotion

object SupportsLocomotionDefault : () -> SupportsLocomotion {
    override fun invoke(): SupportsLocomotion = SupportsLocomotion()
}
