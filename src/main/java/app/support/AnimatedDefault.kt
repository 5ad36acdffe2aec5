/*
 * Returns a new Animated in the PLAYING state with LOOP playback, and fills the other fields with
 * the literal values below.
 */
package app.support

import com.meta.spatial.toolkit.Animated
import com.meta.spatial.toolkit.PlaybackState
import com.meta.spatial.toolkit.PlaybackType

object AnimatedDefault : () -> Animated {
    override fun invoke(): Animated = Animated(
        -1,
        0f,
        PlaybackState.PLAYING,
        PlaybackType.LOOP,
        0,
        "",
    )
}
