/*
 * Returns the process-wide instance for a registry id, building it on the first request and
 * handing back the same object afterwards.
 */
package app.support;

import java.util.HashMap;

/** The process's instances by registry id (StaticFallbackRegistry), each made once. */
public final class InstanceRegistry {
    private static final HashMap<Integer, Object> instances = new HashMap<>();

    private InstanceRegistry() {}

    /**
     * Synchronized, so two threads asking for the same id at once still get a single instance.
     */
    public static synchronized Object getInstance(int id) {
        Object instance = instances.get(id);
        if (instance == null) {
            instance = create(id);
            instances.put(id, instance);
        }
        return instance;
    }

    private static Object create(int id) {
        if (id == IdTable.get(17)) {
            return new AnalyticsEventEnricher(AppContextHolder.appContext);
        }
        if (id == IdTable.get(7)) {
            return DeviceConfigProvider.getInstance(AppContextHolder.appContext);
        }
        // An unknown id throws before anything is stored, so a later call with that id throws
        // again.
        throw Errors.create("No instance registered with id " + id);
    }
}
