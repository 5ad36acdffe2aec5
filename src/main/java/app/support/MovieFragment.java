/*
 * Immutable record of a byte array with a base offset, track id, duration, flags and decode time.
 */
package app.support;

public final class MovieFragment {
    public final byte[] data;
    public final int baseOffset;
    public final long decodeTime;
    public final int trackId;
    public final int duration;
    public final int flags;

    /**
     * decodeTime is the last parameter though it is the third field, and the data array is kept by
     * reference.
     */
    public MovieFragment(byte[] data, int baseOffset, int trackId, int duration,
                         int flags, long decodeTime) {
        this.baseOffset = baseOffset;
        this.decodeTime = decodeTime;
        this.trackId = trackId;
        this.duration = duration;
        this.flags = flags;
        this.data = data;
    }
}
