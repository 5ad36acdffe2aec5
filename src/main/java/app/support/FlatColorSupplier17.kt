/*
 * Singleton Callback0 returning FlatColorMaterials.A00(0xA52A2A), typed Any, on every invoke.
 */
package app.support

import com.meta.spatial.toolkit.FlatColorMaterials

object FlatColorSupplier17 : Callback0 {
    override fun invoke(): Any = FlatColorMaterials.A00(0xA52A2A)
}
