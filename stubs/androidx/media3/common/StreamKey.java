// Stand-in for androidx.media3's StreamKey (not served as a jar): one stream of a manifest by
// period, group and index.
package androidx.media3.common;

/**
 * This stub compares by identity, whereas media3's StreamKey compares all three indices.
 */
public final class StreamKey {
    public final int periodIndex;
    public final int groupIndex;
    public final int streamIndex;

    public StreamKey(int periodIndex, int groupIndex, int streamIndex) {
        this.periodIndex = periodIndex;
        this.groupIndex = groupIndex;
        this.streamIndex = streamIndex;
    }
}
