/*
 * Immutable seek target: a byte array plus track, chunk and keyframe indices and the keyframe's
 * offset, time and size.
 */
package app.support;

public final class SeekPoint {
    public final byte[] data;
    public final int trackIndex;
    public final int chunkIndex;
    public final int keyframeIndex;
    public final int keyframeOffset;
    public final int keyframeTime;
    public final int keyframeSize;

    /**
     * The data array is the first parameter and is stored by reference; the six ints are kept as
     * given without range checks.
     */
    public SeekPoint(byte[] data, int trackIndex, int chunkIndex, int keyframeIndex,
                     int keyframeOffset, int keyframeTime, int keyframeSize) {
        this.trackIndex = trackIndex;
        this.chunkIndex = chunkIndex;
        this.keyframeIndex = keyframeIndex;
        this.keyframeOffset = keyframeOffset;
        this.keyframeTime = keyframeTime;
        this.keyframeSize = keyframeSize;
        this.data = data;
    }
}
