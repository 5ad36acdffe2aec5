/*
 * Interface for objects that accept a RegistryListener through one registration method.
 */
package app.support;

public interface ListenerRegistry {
    void registerListener(RegistryListener listener);
}
