/*
 * Builds a new Plane with both constructor arguments set to 1f.
 */
package app.support

import com.meta.spatial.toolkit.Plane

object PlaneDefault : () -> Plane {
    override fun invoke(): Plane = Plane(
        1f,
        1f,
    )
}
