/*
 * Creates a new Sphere built with the literal 0.5f on each call.
 */
package app.support

import com.meta.spatial.toolkit.Sphere

object SphereDefault : () -> Sphere {
    override fun invoke(): Sphere = Sphere(0.5f)
}
