/*
 * Singleton Callback0 returning FlatColorMaterials.A00(0xF5F5DC), typed Any, on every invoke.
 */
package app.support

import com.meta.spatial.toolkit.FlatColorMaterials

object FlatColorSupplier23 : Callback0 {
    override fun invoke(): Any = FlatColorMaterials.A00(0xF5F5DC)
}
