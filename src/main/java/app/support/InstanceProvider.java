/*
 * A one-method supplier of T; each implementation decides whether get builds a new instance or
 * reuses one.
 */
package app.support;

/** Hands out an instance, made or found when asked for. */
public interface InstanceProvider<T> {
    T get();
}
