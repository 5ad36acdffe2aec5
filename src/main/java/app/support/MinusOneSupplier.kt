/*
 * Singleton no-argument function that always returns -1.0.
 */
package app.support

import kotlin.Function0 as Supplier
import kotlin.jvm.internal.Lambda

object MinusOneSupplier : Lambda<Double>(0), Supplier<Double> {
    override fun invoke(): Double {
        return -1.0
    }
}
