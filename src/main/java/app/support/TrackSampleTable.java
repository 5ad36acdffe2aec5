/*
 * Immutable bundle of a sample description table, a MovieFragment, raw sample bytes, a FlagHolder
 * array and a sample count.
 */
package app.support;

public final class TrackSampleTable {
    public final MovieFragment timing;
    public final StringTable sampleDescription;
    public final byte[] sampleData;
    public final FlagHolder[] sampleSizes;
    public final int sampleCount;

    /**
     * sampleCount is taken as given rather than derived from any array length, and both arrays are
     * stored uncopied.
     */
    public TrackSampleTable(StringTable sampleDescription, MovieFragment timing,
                            byte[] sampleData, FlagHolder[] sampleSizes, int sampleCount) {
        this.timing = timing;
        this.sampleDescription = sampleDescription;
        this.sampleData = sampleData;
        this.sampleSizes = sampleSizes;
        this.sampleCount = sampleCount;
    }
}
