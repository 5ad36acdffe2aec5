/*
 * Returns the exceptions it builds and never throws them, so callers write throw
 * ObjectFactory.x(..). For example, uninitializedProperty("adaptor") says lateinit property
 * adaptor has not been initialized.
 */
package app.support;

import java.util.HashMap;
import kotlin.UninitializedPropertyAccessException;

/** Object and exception factories. */
public final class ObjectFactory {
    private ObjectFactory() {}

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }

    public static UninitializedPropertyAccessException uninitializedProperty(String name) {
        return new UninitializedPropertyAccessException("lateinit property " + name + " has not been initialized");
    }

    public static IllegalStateException illegalState(String message) {
        return new IllegalStateException(message);
    }
}
