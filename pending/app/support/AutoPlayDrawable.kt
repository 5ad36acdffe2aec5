package app.support

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable

/** Starts and stops the wrapped animation only when [autoStart] is set. */
public class AutoPlayDrawable(
    public val animatable: Animatable,
    drawable: Drawable,
    public val autoStart: Boolean,
) : DrawableWrapper(
    drawable,
    false,
) {
    /**
     * The wrapped animation runs only when autoStart is set; otherwise start is ignored here.
     */
    override fun start() {
        if (autoStart) {
            animatable.start()
        }
    }

    /**
     * Mirrors start, so stop is likewise ignored when autoStart is false.
     */
    override fun stop() {
        if (autoStart) {
            animatable.stop()
        }
    }
}
