/*
 * Singleton Callback0 returning FlatColorMaterials.A00(0xFFF8DC), typed Any, on every invoke.
 */
package app.support

import com.meta.spatial.toolkit.FlatColorMaterials

object FlatColorSupplier10 : Callback0 {
    override fun invoke(): Any = FlatColorMaterials.A00(0xFFF8DC)
}
