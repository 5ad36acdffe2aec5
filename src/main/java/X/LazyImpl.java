/*
 * A lazy value whose reads are synchronized; a null initializer marks the value as computed.
 */
package X;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

/** A value computed by its initializer on first use, once. */
public final class LazyImpl<T> implements Lazy<T> {
    private Function0<?> initializer;
    private T value;

    public LazyImpl(Function0<?> initializer) {
        this.initializer = initializer;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized T getValue() {
        if (initializer != null) {
            value = (T) initializer.invoke();
            // The initializer is cleared only after invoke returns, so if it throws, the next
            // getValue runs it again.
            initializer = null;
        }
        return value;
    }

    @Override
    public synchronized boolean isInitialized() {
        // This is true once the value has been computed, even when the computed value is null.
        return initializer == null;
    }
}
