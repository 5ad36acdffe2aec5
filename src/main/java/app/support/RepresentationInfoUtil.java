/*
 * Builds a fresh RepresentationInfo on each call, copying peakBitrate as it stands.
 */
package app.support;

/** The representation details of a format. */
public final class RepresentationInfoUtil {
    private RepresentationInfoUtil() {}

    public static RepresentationInfo getInfo(Format2 format) {
        return new RepresentationInfo(format.peakBitrate);
    }
}
