/*
 * Immutable wrapper around a single object, fixed at construction.
 */
package app.support;

public final class OpaqueValueHolder {
    public final Object value;

    public OpaqueValueHolder(Object obj) {
        this.value = obj;
    }
}
