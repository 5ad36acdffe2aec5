/*
 * Calls the supplier on every get without caching, so each get does a fresh lookup.
 */
package X;

import java.util.function.Supplier;

/** A value looked up when it is first asked for. */
public final class ProviderHolder<T> {
    public final Supplier<T> provider;

    public ProviderHolder(Supplier<T> provider) {
        this.provider = provider;
    }

    public T get() {
        return provider.get();
    }
}
