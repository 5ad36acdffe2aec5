/*
 * Defaults to "2D" and orientation 0; the constructor ignores its argument.
 */
package app.support;

/** Stereo layout and orientation guessed for an image from its size and folder. */
public final class Layout {
    public String stereoLayout = "2D";
    public int orientation;

    public Layout(int unused) {
    }
}
