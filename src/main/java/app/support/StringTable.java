/*
 * Wraps a String array, kept by reference so its elements stay mutable.
 */
package app.support;

public final class StringTable {
    public final String[] strings;

    public StringTable(String[] strings) {
        this.strings = strings;
    }
}
