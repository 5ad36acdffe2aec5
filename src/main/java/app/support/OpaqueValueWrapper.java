/*
 * Final box around one object reference, assigned only by the constructor.
 */
package app.support;

public final class OpaqueValueWrapper {
    public final Object value;

    public OpaqueValueWrapper(Object obj) {
        this.value = obj;
    }
}
