/*
 * A plain mutable holder with no logic; each flag is an independent boolean, and every field
 * starts at its Java default.
 */
package app.support;

/** The parsed metadata of a local file, as the metadata cache keeps it per path. */
public final class CachedMetadata {
    public MediaType mediaType;
    public boolean isEquirectangular;
    public boolean isVr180;
    public boolean is3d;
    public boolean is3dLrf;
    public boolean is3dTopBottom;
    public int orientation;
    public boolean hasAudio;
}
