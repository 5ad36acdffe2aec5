/*
 * A plain holder with public mutable fields and no logic; whatever fills it sets each field
 * directly, and any field may stay null.
 */
package app.support;

/**
 * What a media file's name tells of it: the name without its extension, the stereo format (2D,
 * 3DLR, 3DTB) and presentation format (SPHERICAL, VR180) when the name marks them (else null),
 * and the same two with their defaults as projectionType (2D) and cropMode (RECT).
 */
public final class PanoramaInfo {
    public String name;
    public String format;
    public String presentationFormat;
    public float fovX;
    public String projectionType;
    public String cropMode;
}
