/*
 * Builds the component manager's error for a class it does not know.
 */
package support;

import kotlin.reflect.KClass;

/** Exceptions of the component manager. */
public final class ComponentExceptions {
    private ComponentExceptions() {}

    /**
     * Returns the exception without throwing it; the message uses the KClass's string form.
     */
    public static IllegalArgumentException notRegistered(KClass<?> componentClass) {
        return new IllegalArgumentException("Component " + componentClass + " is not registered");
    }
}
