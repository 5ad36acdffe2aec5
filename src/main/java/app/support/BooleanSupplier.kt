/*
 * Generic supplier with three helpers that read its value as a Boolean. getNonNullBoolean and
 * getBoolean throw on a null or non-Boolean value. isEnabled returns true only for Boolean true
 * and false for anything else, including null.
 */
package app.support

public interface BooleanSupplier<T> {
    public fun get(): T

    public companion object {
        public fun getNonNullBoolean(supplier: BooleanSupplier<*>): Boolean {
            return supplier.get()!! as Boolean
        }

        public fun isEnabled(supplier: BooleanSupplier<*>): Boolean = supplier.get() == true

        public fun getBoolean(supplier: BooleanSupplier<*>): Boolean {
            return supplier.get() as Boolean
        }
    }
}
