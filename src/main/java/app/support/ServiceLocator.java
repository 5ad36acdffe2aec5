package app.support;

import kotlin.Lazy;
import kotlin.LazyKt;

/** The app's service registry; a service is looked up on first use. */
public final class ServiceLocator {
    private ServiceLocator() {}

    /** Nothing in this build registers a service, so a lookup fails when it is first used. */
    public static <T> Lazy<T> provide(String key) {
        return LazyKt.lazy(() -> {
            throw new IllegalStateException("No service registered for " + key);
        });
    }
}
