/*
 * Groups a TrackOutputAlt, TrackFragmentAlt and TrackEncryptionAlt with a mutable sampleIndex,
 * which starts at 0 and is the only field that can change.
 */
package app.support;

// Track bundle (alt variant)
public final class TrackBundleAlt {
    public final TrackFragmentAlt fragment;
    public final TrackOutputAlt output;
    public final TrackEncryptionAlt encryption;
    public int sampleIndex;

    /**
     * Parameters run output, fragment, encryption, unlike the field order.
     */
    public TrackBundleAlt(TrackOutputAlt output, TrackFragmentAlt fragment, TrackEncryptionAlt encryption) {
        this.fragment = fragment;
        this.encryption = encryption;
        this.output = output;
    }
}
