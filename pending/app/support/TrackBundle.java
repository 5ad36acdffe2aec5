/*
 * Groups a track's output, fragment and encryption info with a mutable sampleIndex that starts at
 * 0.
 */
package app.support;

public final class TrackBundle {
    public final TrackFragment fragment;
    public final TrackOutput output;
    public final TrackEncryptionInfo encryption;
    public int sampleIndex;

    /**
     * The parameters come in output, fragment, encryption order, which differs from the field
     * order.
     */
    public TrackBundle(TrackOutput output, TrackFragment fragment, TrackEncryptionInfo encryption) {
        this.fragment = fragment;
        this.encryption = encryption;
        this.output = output;
    }
}
