/*
 * Singleton Callback0 returning FlatColorMaterials.A00(0x006400), typed Any, on every invoke.
 */
package app.support

import com.meta.spatial.toolkit.FlatColorMaterials

object FlatColorSupplier3 : Callback0 {
    override fun invoke(): Any = FlatColorMaterials.A00(0x006400)
}
