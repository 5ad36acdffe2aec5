/*
 * Shared gradient values: the stop positions and one ArgbEvaluator, which blends two colors
 * channel by channel.
 */
package app.support;

import android.animation.ArgbEvaluator;

/** The progress gradients' stops and color blending. */
public final class GradientConstants {
    /** Evenly spaced stops of the four gradient colors (the first repeated last). */
    public static final float[] POSITIONS = {0f, 1f / 3f, 2f / 3f, 1f};

    /**
     * A single evaluator shared by all callers.
     */
    public static final ArgbEvaluator ARGB_EVALUATOR = new ArgbEvaluator();

    private GradientConstants() {}
}
