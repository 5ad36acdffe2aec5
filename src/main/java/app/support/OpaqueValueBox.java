/*
 * Immutable holder for one object reference, set once in the constructor.
 */
package app.support;

public final class OpaqueValueBox {
    public final Object value;

    public OpaqueValueBox(Object obj) {
        this.value = obj;
    }
}
