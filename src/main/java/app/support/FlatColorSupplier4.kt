/*
 * Singleton Callback0 returning FlatColorMaterials.A00(0xA9A9A9), typed Any, on every invoke.
 */
package app.support

import com.meta.spatial.toolkit.FlatColorMaterials

object FlatColorSupplier4 : Callback0 {
    override fun invoke(): Any = FlatColorMaterials.A00(0xA9A9A9)
}
