/*
 * Holds eight maps of named config values, one server-fetched and one device-read map per value
 * type. All eight are built on one shared lock object. put wraps a value with its origin and
 * stores it under that lock, replacing any earlier value of the same name.
 */
package app.support;

import java.util.HashMap;

/** The client's values by type: fetched from the server, and read from the device. One lock. */
public final class FetchTargets {
    /**
     * One monitor guards all eight maps, so a put to any map excludes every other put.
     */
    public final Object lock = new Object();
    public final ConfigValueMap<Boolean> booleans = new ConfigValueMap<>(lock, new HashMap<>());
    public final ConfigValueMap<Double> doubles = new ConfigValueMap<>(lock, new HashMap<>());
    public final ConfigValueMap<Long> longs = new ConfigValueMap<>(lock, new HashMap<>());
    public final ConfigValueMap<String> strings = new ConfigValueMap<>(lock, new HashMap<>());
    public final ConfigValueMap<Boolean> deviceBooleans = new ConfigValueMap<>(lock, new HashMap<>());
    public final ConfigValueMap<Double> deviceDoubles = new ConfigValueMap<>(lock, new HashMap<>());
    public final ConfigValueMap<Long> deviceLongs = new ConfigValueMap<>(lock, new HashMap<>());
    public final ConfigValueMap<String> deviceStrings = new ConfigValueMap<>(lock, new HashMap<>());

    public <T> void put(ConfigValueMap<T> target, String name, T value, ValueOrigin origin) {
        synchronized (lock) {
            // Example: put(longs, "limit", 5L, origin) stores a ConfigValue of 5 and origin under
            // "limit" in the map of longs.
            target.valuesByName.put(name, new ConfigValue<>(value, origin));
        }
    }
}
