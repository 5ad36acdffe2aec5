/*
 * Singleton Callback0 returning FlatColorMaterials.A00(0x000000), typed Any, on every invoke.
 */
package app.support

import com.meta.spatial.toolkit.FlatColorMaterials

public object FlatColorSupplier21 : Callback0 {
    public override fun invoke(): Any {
        return FlatColorMaterials.A00(0x000000)
    }
}
