/*
 * Defines shared int values for a stereo layer's origin and layout.
 */
package support;

/**
 * Values of a stereo layer's origin and layout. The layout shares them: BACKGROUND is mono,
 * FOREGROUND left-right, TOP_BOTTOM top-bottom.
 */
public final class StereoConstants {
    /**
     * The same int means different things by field: 1 as a layout is left-right.
     */
    public static final int BACKGROUND = 0;
    public static final int FOREGROUND = 1;
    public static final int TOP_BOTTOM = 2;

    private StereoConstants() {}
}
