/*
 * Singleton Callback0 returning FlatColorMaterials.A00(0x00FFFF), the same argument
 * FlatColorSupplier26 passes.
 */
package app.support

import com.meta.spatial.toolkit.FlatColorMaterials

object FlatColorSupplier8 : Callback0 {
    override fun invoke(): Any = FlatColorMaterials.A00(0x00FFFF)
}
