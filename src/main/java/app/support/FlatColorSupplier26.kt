/*
 * Singleton Callback0 returning FlatColorMaterials.A00(0x00FFFF), the same argument
 * FlatColorSupplier8 passes.
 */
package app.support

import com.meta.spatial.toolkit.FlatColorMaterials

public object FlatColorSupplier26 : Callback0 {
    public override fun invoke(): Any {
        return FlatColorMaterials.A00(0x00FFFF)
    }
}
