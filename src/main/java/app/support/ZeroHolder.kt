/*
 * The Int constructor ignores its argument, so ZERO is an empty instance.
 */
package app.support

class ZeroHolder() {
    constructor(value: Int) : this()

    companion object {
        @JvmField
        val ZERO = ZeroHolder(0)
    }
}
