/*
 * Immutable record of four ints (offset, size, duration, flags), stored exactly as given without
 * validation.
 */
package app.support;

public final class ChunkEntry {
    public final int offset;
    public final int size;
    public final int duration;
    public final int flags;

    public ChunkEntry(int offset, int size, int duration, int flags) {
        this.offset = offset;
        this.size = size;
        this.duration = duration;
        this.flags = flags;
    }
}
