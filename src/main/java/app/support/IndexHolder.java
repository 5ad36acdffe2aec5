/*
 * Immutable wrapper around one int index fixed at construction.
 */
package app.support;

public final class IndexHolder {
    public final int index;

    public IndexHolder(int index) {
        this.index = index;
    }
}
