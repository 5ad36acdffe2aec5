/*
 * Singleton Callback0 whose invoke builds a fresh ValueHolder2(0) on each call.
 */
package app.support

object ValueHolderSupplier : Callback0 {
    override fun invoke(): ValueHolder2 = ValueHolder2(0)
}
