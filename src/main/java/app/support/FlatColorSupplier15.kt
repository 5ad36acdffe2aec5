/*
 * Singleton Callback0 returning FlatColorMaterials.A00(0x5F9EA0), typed Any, on every invoke.
 */
package app.support

import com.meta.spatial.toolkit.FlatColorMaterials

object FlatColorSupplier15 : Callback0 {
    override fun invoke(): Any = FlatColorMaterials.A00(0x5F9EA0)
}
