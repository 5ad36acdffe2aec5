/*
 * Singleton Callback0 returning FlatColorMaterials.A00(0x7FFFD4), typed Any, on every invoke.
 */
package app.support

import com.meta.spatial.toolkit.FlatColorMaterials

object FlatColorSupplier25 : Callback0 {
    override fun invoke(): Any = FlatColorMaterials.A00(0x7FFFD4)
}
