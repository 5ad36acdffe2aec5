/*
 * Scans the registry's id-to-name map on each call and matches it against Class.getName, so a
 * nested class matches only by its "$" binary name.
 */
package app.support;

import java.util.Map;

/** Finds a class's registry id by its name; -1 when no id names it. */
public final class ClassIdResolver {
    private ClassIdResolver() {}

    public static int resolveId(Class<?> clazz) {
        for (Map.Entry<Integer, String> entry : StaticFallbackRegistry.idToName.entrySet()) {
            if (clazz.getName().equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return -1;
    }
}
