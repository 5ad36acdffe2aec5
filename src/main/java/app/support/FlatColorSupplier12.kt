/*
 * Singleton Callback0 returning FlatColorMaterials.A00(0xFF7F50), typed Any, on every invoke.
 */
package app.support

import com.meta.spatial.toolkit.FlatColorMaterials

object FlatColorSupplier12 : Callback0 {
    override fun invoke(): Any = FlatColorMaterials.A00(0xFF7F50)
}
