/*
 * Guards the first call with the instance lock and a separate made flag, so the factory runs once
 * even when it returns null. If the factory throws, made stays false and the next call runs it
 * again.
 */
package app.support;

import kotlin.jvm.functions.Function0;

/** A value made by the factory on first use and kept. */
public final class LazyFactory<T> implements LazyProvider<T> {
    private final Function0<?> factory;
    private boolean made;
    private T value;

    public LazyFactory(Function0<?> factory) {
        this.factory = factory;
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized T getValue() {
        if (!made) {
            value = (T) factory.invoke();
            made = true;
        }
        return value;
    }
}
