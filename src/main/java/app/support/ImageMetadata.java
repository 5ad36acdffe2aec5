/*
 * Mutable holder: the strings stay null, orientation 0 and hasAudio false until a reader fills
 * them.
 */
package app.support;

/** Projection, stereo format, orientation and audio of a local image. */
public final class ImageMetadata {
    public String projection;
    public String format;
    public int orientation;
    public boolean hasAudio;
}
