package app.support;

import java.util.concurrent.ConcurrentHashMap;
import kotlin.Lazy;
import kotlin.LazyKt;

/** The app's service registry: a service is registered under a key and looked up lazily. */
public final class ServiceLocator {
    private static final ConcurrentHashMap<String, Object> services = new ConcurrentHashMap<>();

    private ServiceLocator() {}

    public static void register(String key, Object service) {
        services.put(key, service);
    }

    /** The lookup runs on first use; a key nothing registered fails then. */
    @SuppressWarnings("unchecked")
    public static <T> Lazy<T> provide(String key) {
        return LazyKt.lazy(() -> {
            Object service = services.get(key);
            if (service == null) {
                throw new IllegalStateException("No service registered for " + key);
            }
            return (T) service;
        });
    }
}
