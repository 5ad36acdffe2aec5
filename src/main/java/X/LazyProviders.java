/*
 * Wraps a key in a ProviderHolder that queries ServiceLocator on every get; a wrong type surfaces
 * as a ClassCastException at the caller.
 */
package X;

import app.support.ServiceLocator;

/** Holders of the app's services, looked up by key on use. */
public final class LazyProviders {
    private LazyProviders() {}

    @SuppressWarnings("unchecked")
    public static <T> ProviderHolder<T> of(String key) {
        return new ProviderHolder<>(() -> (T) ServiceLocator.get(key));
    }
}
