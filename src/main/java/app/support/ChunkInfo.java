/*
 * Immutable chunk description: track id, offset, size, first sample index, keyframe flag and a
 * per-sample sizes array.
 */
package app.support;

public final class ChunkInfo {
    public final int trackId;
    public final int chunkOffset;
    public final int chunkSize;
    public final int[] sizes;
    public final int firstSample;
    public final boolean keyframe;

    /**
     * sizes comes first among the parameters and is kept by reference, so later changes by the
     * caller remain visible.
     */
    public ChunkInfo(int[] sizes, int trackId, int chunkOffset, int chunkSize,
                     int firstSample, boolean keyframe) {
        this.trackId = trackId;
        this.keyframe = keyframe;
        this.firstSample = firstSample;
        this.chunkOffset = chunkOffset;
        this.chunkSize = chunkSize;
        this.sizes = sizes;
    }
}
