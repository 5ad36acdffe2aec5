/*
 * Reads a Kotlin Lazy setting; getValue computes it on first access.
 */
package app.support;

import kotlin.Lazy;

/** Reads the app's settings. */
public final class ConfigProvider {
    private ConfigProvider() {}

    public static Object getValue(Lazy<?> setting) {
        return setting.getValue();
    }
}
