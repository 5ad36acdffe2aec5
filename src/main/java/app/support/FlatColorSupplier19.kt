/*
 * Singleton Callback0 returning FlatColorMaterials.A00(0x0000FF), typed Any, on every invoke.
 */
package app.support

import com.meta.spatial.toolkit.FlatColorMaterials

public object FlatColorSupplier19 : Callback0 {
    public override fun invoke(): Any {
        return FlatColorMaterials.A00(0x0000FF)
    }
}
