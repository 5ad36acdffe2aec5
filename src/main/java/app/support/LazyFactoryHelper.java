/*
 * Wraps kotlin's lazy with an explicit thread-safety mode: SYNCHRONIZED runs the initializer once
 * under a lock, PUBLICATION may run it more than once, and NONE uses no locking.
 */
package app.support;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;

/** Lazily computed values. */
public final class LazyFactoryHelper {
    private LazyFactoryHelper() {}

    public static <T> Lazy<T> create(LazyThreadSafetyMode mode, Function0<? extends T> initializer) {
        return LazyKt.lazy(mode, initializer);
    }
}
