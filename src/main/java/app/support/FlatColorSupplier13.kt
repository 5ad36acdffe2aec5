/*
 * Singleton Callback0 returning FlatColorMaterials.A00(0xD2691E), typed Any, on every invoke.
 */
package app.support

import com.meta.spatial.toolkit.FlatColorMaterials

object FlatColorSupplier13 : Callback0 {
    override fun invoke(): Any = FlatColorMaterials.A00(0xD2691E)
}
