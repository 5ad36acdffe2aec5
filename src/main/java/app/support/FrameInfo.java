/*
 * Immutable holder pairing a frame's width and height with a timestamp, all set once by the
 * constructor.
 */
package app.support;

public final class FrameInfo {

    public final int width;
    public final int height;
    public final long timestamp;

    public FrameInfo(final int width, final int height, final long timestamp) {
        this.timestamp = timestamp;
        this.width = width;
        this.height = height;
    }
}
