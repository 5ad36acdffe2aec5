/*
 * Plain public fields that callers fill; both checks read only projection.
 */
package app.support;

/** Projection and stereo mode of a video, from its own metadata or the metadata cache. */
public final class SpatialMetadata {
    public String projection;
    public String stereoMode;
    public Long stereoBaseline;

    /** A projection is set (EQUIRECTANGULAR, VR180, DUALFISHEYE). */
    public boolean isSpatial() {
        // Any non-null projection counts, whatever its text.
        return projection != null;
    }

    public boolean isVr180() {
        // Case-insensitive; a null projection gives false.
        return "VR180".equalsIgnoreCase(projection);
    }
}
