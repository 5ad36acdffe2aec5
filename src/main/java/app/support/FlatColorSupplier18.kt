/*
 * Singleton Callback0 returning FlatColorMaterials.A00(0x8A2BE2), typed Any, on every invoke.
 */
package app.support

import com.meta.spatial.toolkit.FlatColorMaterials

object FlatColorSupplier18 : Callback0 {
    override fun invoke(): Any = FlatColorMaterials.A00(0x8A2BE2)
}
