/*
 * Maps classes, compared by canonical name, to integer ids. findId reads the primary table, which
 * getPrimaryIds reseeds with two registrations on every call, and then the secondary table; a
 * RuntimeException during that lookup falls back to ClassIdResolver.
 */
package app.support;

import android.os.Trace;

import java.util.HashMap;

/** Class-to-id lookup backed by static tables, with a resolver fallback. */
public final class StaticFallbackRegistry {

    public static final HashMap<ClassKey, Integer> fallbackIds = SharedHelpers.newHashMap();

    public static final HashMap<ClassKey, Integer> secondaryIds = SharedHelpers.newHashMap();

    public static final HashMap<Integer, String> idToName = SharedHelpers.newHashMap();

    public static boolean isFallbackEnabled() {
        return false;
    }

    /**
     * Both table getters synchronize on the class, so two threads never run this seeding at once.
     */
    public static final synchronized HashMap<ClassKey, Integer> getPrimaryIds() {
        HashMap<ClassKey, Integer> map = fallbackIds;
        if (map.isEmpty()) {
            Trace.beginSection("UltralightStaticFallback.init");
        }
        // Seed primary ids
        register(AnalyticsEventEnricher.class, IdTable.get(17));
        register(DeviceConfigClient.class, IdTable.get(7));
        Trace.endSection();
        return map;
    }

    public static final synchronized HashMap<ClassKey, Integer> getSecondaryIds() {
        return secondaryIds;
    }

    public static void register(Class clazz, int id) {
        MapHelpers.putValue(new ClassKey(clazz), fallbackIds, id);
    }

    public static final Integer getId(Class clazz) {
        return findId(clazz);
    }

    public static final Integer findId(Class<?> clazz) {
        Integer id = null;
        try {
            HashMap<ClassKey, Integer> primaryIds = getPrimaryIds();
            ClassKey key = new ClassKey(clazz);
            id = primaryIds.get(key);
            if (id == null) {
                id = getSecondaryIds().get(key);
            }
        } catch (RuntimeException e) {
            // An id of -1 from the resolver counts as unresolved, so the original exception is
            // rethrown.
            id = ClassIdResolver.resolveId(clazz);
            if (id != -1) {
                return id;
            }
            throw e;
        }
        // A plain miss reaches the resolver only when isFallbackEnabled is true, which it never is
        // as written, so misses return null; an enabled resolver returning -1 would also yield
        // null.
        if (id == null && isFallbackEnabled()) {
            id = ClassIdResolver.resolveId(clazz);
            if (id == -1) {
                return null;
            }
        }
        return id;
    }
}
