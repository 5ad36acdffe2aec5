/*
 * Immutable value that RepresentationInfoUtil builds from a format's peakBitrate field.
 */
package app.support;

/** What a format's representation says beyond its average bitrate: the peak bitrate, -1 unknown. */
public final class RepresentationInfo {
    public final int maxBitrate;

    public RepresentationInfo(int maxBitrate) {
        this.maxBitrate = maxBitrate;
    }
}
