/*
 * Shared mutable static defaults: supplier starts as ValueHolderSupplier, value as
 * ValueHolder2(0).
 */
package app.support

abstract class Defaults2 {
    companion object {
        @JvmField
        var defaultSupplier: Callback0 = ValueHolderSupplier

        @JvmField
        var defaultValue = ValueHolder2(0)
    }
}
