/*
 * Keeps one map per value type from param name to ConfigParam, each guarded by its own lock
 * object. setActive and setPending both go through update, which picks the map by the value's
 * runtime type and holds only that map's lock while writing. collectValues copies active values
 * out under a lock, and appendAccessLog reports the params the app has read but leaves locking to
 * its caller.
 */
package support;

import app.support.ConfigValue;
import app.support.ValueOrigin;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The device config client's params in memory, by type, each map under its own lock. */
public final class ConfigMemoryState {
    public final Object booleanLock = new Object();
    public final Map<String, ConfigParam<Boolean>> booleanParams = new HashMap<>();
    public final Object doubleLock = new Object();
    public final Map<String, ConfigParam<Double>> doubleParams = new HashMap<>();
    public final Object longLock = new Object();
    public final Map<String, ConfigParam<Long>> longParams = new HashMap<>();
    public final Object stringLock = new Object();
    public final Map<String, ConfigParam<String>> stringParams = new HashMap<>();

    /** The value the client holds now; read marks it as read by the app. */
    public void setActive(String name, Object value, ValueOrigin origin, boolean read) {
        update(name, value, origin, true, read);
    }

    /** The value a restart of the client starts from. */
    public void setPending(String name, Object value, ValueOrigin origin) {
        update(name, value, origin, false, false);
    }

    /**
     * Only Boolean, Double, Long and String values are stored; an Integer, a Float or null matches
     * no branch and is dropped without error.
     */
    private void update(String name, Object value, ValueOrigin origin, boolean active, boolean read) {
        if (value instanceof Boolean) {
            synchronized (booleanLock) {
                put(booleanParams, name, (Boolean) value, origin, active, read);
            }
        } else if (value instanceof Double) {
            synchronized (doubleLock) {
                put(doubleParams, name, (Double) value, origin, active, read);
            }
        } else if (value instanceof Long) {
            synchronized (longLock) {
                put(longParams, name, (Long) value, origin, active, read);
            }
        } else if (value instanceof String) {
            synchronized (stringLock) {
                put(stringParams, name, (String) value, origin, active, read);
            }
        }
    }

    private static <T> void put(Map<String, ConfigParam<T>> params, String name, T value, ValueOrigin origin,
            boolean active, boolean read) {
        // Each call builds a fresh ConfigValue, whose inHistory starts from the read flag.
        ConfigValue<T> configValue = new ConfigValue<>(value, origin);
        configValue.inHistory = read;
        ConfigParam<T> param = params.get(name);
        // A first write seeds both the active and the pending value with this one, whichever
        // method called it.
        if (param == null) {
            params.put(name, new ConfigParam<>(name, configValue));
            // Fetched again so that the read counting below also applies to a param just added.
            param = params.get(name);
        } else if (active) {
            // Once a value has been read, the flag survives later active updates: an old true ORed
            // with a new false stays true.
            configValue.inHistory |= param.activeValue.inHistory;
            param.activeValue = configValue;
        } else {
            // A pending update leaves the active value and its history flag unchanged.
            param.pendingValue = configValue;
        }
        if (read) {
            // Example: two setActive calls with read true leave accessCount at 2 and
            // lastAccessMillis at the wall-clock time of the second call.
            param.accessCount++;
            param.lastAccessMillis = System.currentTimeMillis();
        }
    }

    /** Each param's active value by name, read under the map's lock. */
    public static void collectValues(Object lock, Map<String, ? extends ConfigParam<?>> params, Map out) {
        synchronized (lock) {
            for (Map.Entry<String, ? extends ConfigParam<?>> entry : params.entrySet()) {
                // Copies only active values; out is a raw Map, so any map type fits.
                out.put(entry.getKey(), entry.getValue().activeValue.value);
            }
        }
    }

    /** One JSON object per param the app has read; the caller holds the map's lock. */
    public static void appendAccessLog(Map<String, ? extends ConfigParam<?>> params, JSONArray out)
            throws JSONException {
        for (ConfigParam<?> param : params.values()) {
            // Params with an accessCount of 0, never read, are left out of the log.
            if (param.accessCount > 0) {
                JSONObject entry = new JSONObject();
                entry.put("name", param.name);
                entry.put("value", param.activeValue.value);
                entry.put("source", param.activeValue.origin);
                entry.put("access_count", param.accessCount);
                entry.put("last_access_ms", param.lastAccessMillis);
                out.put(entry);
            }
        }
    }
}
