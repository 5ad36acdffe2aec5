/*
 * Immutable holder for one boolean value set at construction.
 */
package app.support;

public final class BooleanHolder {
    public final boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }
}
