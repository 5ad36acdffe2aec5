/*
 * Records the wall-clock time when an animation starts. On stop, it writes the elapsed
 * milliseconds into the target's lastFrameDuration and then calls invalidateSelf on it.
 */
package app.support

import android.graphics.drawable.Animatable

/**
 * Measures the time between onAnimationStart and onAnimationStop and passes it to the target.
 */
public class FrameTimingListener(
    public val target: InvalidatableTarget?,
) : ListenerBase<Any>() {
    /**
     * The value -1 means no start has been seen yet. A stop before any start gives the current
     * epoch time plus one as the duration.
     */
    public var lastTimeMillis: Long = -1L

    override fun onAnimationStart(url: String?, drawable: Any?) {
        lastTimeMillis = System.currentTimeMillis()
    }

    override fun onAnimationStop(animatable: Animatable?, drawable: Any?, arg1: String?) {
        val curTimeMillis = System.currentTimeMillis()
        if (target != null) {
            val frameDuration = curTimeMillis - lastTimeMillis
            // This cast throws ClassCastException if the target is any InvalidatableTarget other
            // than a FrameTimingDrawable.
            val timingDrawable = target as FrameTimingDrawable
            timingDrawable.lastFrameDuration = frameDuration
            timingDrawable.invalidateSelf()
        }
    }
}
