/*
 * Immutable pair of start and end ints; the constructor does not check their order.
 */
package app.support;

public final class ChunkRange {
    public final int start;
    public final int end;

    public ChunkRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
