/*
 * Singleton Callback0 returning FlatColorMaterials.A00(0xFFE4C4), typed Any, on every invoke.
 */
package app.support

import com.meta.spatial.toolkit.FlatColorMaterials

object FlatColorSupplier22 : Callback0 {
    override fun invoke(): Any = FlatColorMaterials.A00(0xFFE4C4)
}
