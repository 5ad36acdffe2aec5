/*
 * Both constructors do nothing, so a subclass may call either one.
 */
package X;

/** Base of the decompiled value classes; the int argument carries no state. */
public abstract class ValueBase {
    public ValueBase(int unused) {
    }

    public ValueBase() {
    }
}
