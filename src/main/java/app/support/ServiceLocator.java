/*
 * Offers two lookup paths: static key lookups go to ServiceRegistry, and an instance with an id
 * reads InstanceRegistry on every get().
 */
package app.support;

import kotlin.Lazy;
import kotlin.LazyKt;

/** The app's services: by key from the service registry, looked up on first use; or the registry's instance with one id. */
public final class ServiceLocator<T> implements InstanceProvider<T> {
    public final int id;

    public ServiceLocator(int id) {
        this.id = id;
    }

    /** Fails on first use when no service is registered under the key. */
    @SuppressWarnings("unchecked")
    public static <S> Lazy<S> provide(String key) {
        // The lookup waits for the Lazy's first value read and is then cached. The cast is
        // unchecked, so a wrong type fails where the value is used.
        return LazyKt.lazy(() -> (S) ServiceRegistry.get(key));
    }

    /** The service registered under the key; throws when there is none. */
    public static Object get(String key) {
        return ServiceRegistry.get(key);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        return (T) InstanceRegistry.getInstance(id);
    }
}
