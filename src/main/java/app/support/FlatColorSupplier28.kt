/*
 * Singleton Callback0 returning FlatColorMaterials.A00(0xF0F8FF), typed Any, on every invoke.
 */
package app.support

import com.meta.spatial.toolkit.FlatColorMaterials

object FlatColorSupplier28 : Callback0 {
    override fun invoke(): Any = FlatColorMaterials.A00(0xF0F8FF)
}
