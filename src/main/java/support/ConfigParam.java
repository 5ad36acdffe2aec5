/*
 * Holds one param's two values and its read statistics; ConfigMemoryState writes these fields
 * directly.
 */
package support;

import app.support.ConfigValue;

/**
 * A param in the client's memory: the value the next read returns (active) and the value a restart
 * would start from (pending), with how often the app read it.
 */
public final class ConfigParam<T> {
    public final String name;
    public ConfigValue<T> activeValue;
    public ConfigValue<T> pendingValue;
    public int accessCount;
    public long lastAccessMillis;

    public ConfigParam(String name, ConfigValue<T> value) {
        this.name = name;
        this.activeValue = value;
        // Both fields point to the same object until one of them is replaced.
        this.pendingValue = value;
    }

    public String debugInfo() {
        // Gives four lines, each value followed by its origin in parentheses, ending with, for
        // example, "read: 3 times".
        return "name: " + name
                + "\nactive value: " + activeValue.value + " (" + activeValue.origin + ")"
                + "\npending value: " + pendingValue.value + " (" + pendingValue.origin + ")"
                + "\nread: " + accessCount + " times";
    }
}
