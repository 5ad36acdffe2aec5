/*
 * Immutable run description of a start index, a length and flags, none validated against the
 * others.
 */
package app.support;

public final class RunInfo {
    public final int startIndex;
    public final int length;
    public final int flags;

    public RunInfo(int startIndex, int length, int flags) {
        this.startIndex = startIndex;
        this.length = length;
        this.flags = flags;
    }
}
