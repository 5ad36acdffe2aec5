/*
 * Singleton Callback0 returning FlatColorMaterials.A00(0xDC143C), typed Any, on every invoke.
 */
package app.support

import com.meta.spatial.toolkit.FlatColorMaterials

object FlatColorSupplier9 : Callback0 {
    override fun invoke(): Any = FlatColorMaterials.A00(0xDC143C)
}
