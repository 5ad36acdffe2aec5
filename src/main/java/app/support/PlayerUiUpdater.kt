/*
 * Routes one callback value to a player UI or state update chosen by the kind fixed at
 * construction. The receiver is stored untyped and cast inside each branch, so its type must match
 * the kind: ControllerState for 0, PlayerViews for 1 to 3, ComponentHolder for 4 and 5, and
 * VideoPlayerView for the rest. The value is also cast per branch, so a mismatched receiver or
 * value throws ClassCastException.
 */
package app.support

import com.lorletix.horizonmediaplayer.R
import kotlin.jvm.internal.Lambda

// Shared one-argument callback; `kind` selects which player state or control the value updates.
class PlayerUiUpdater(val receiver: Any, val kind: Int) : Lambda<Unit>(1), Function1<Any?, Unit> {

    /** The updater a bound player's controls keep: the volume button's muted icon. */
    constructor(player: PlaybackController, views: PlayerViews, state: ControllerState) : this(views, 1)
    
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val number = value as Double
                // Reduces the Double to its sign: -3.5 gives -1, and both 0.0 and -0.0 give 0; NaN
                // fails both tests and gives 1.
                val sign = when {
                    number < 0.0 -> -1
                    number == 0.0 -> 0
                    else -> 1
                }
                (receiver as ControllerState).valueHolder.setValue(sign)
            }
            1 -> {
                val muted = value as Boolean
                val views = receiver as PlayerViews
                views.volumeButton.setDrawableCenter(
                    views.context.getTheme().getDrawable(
                        if (muted) {
                            R.drawable.oc_icon_volume_off_filled_24
                        } else {
                            R.drawable.oc_icon_volume_on_filled_24
                        }
                    )
                )
            }
            2 -> {
                val uri = value as String
                val views = receiver as PlayerViews
                views.thumbnail.setImageURI(uri, null)
            }
            3 -> {
                val number = value as Int
                val backwardIcon: Int
                val forwardIcon: Int
                // Values above 12500 switch to the 15-second skip icons
                if (number > 12500) {
                    backwardIcon = R.drawable.oc_icon_15s_backward_filled_24
                    forwardIcon = R.drawable.oc_icon_15s_forward_filled_24
                } else {
                    // Reached for 12500 and below; 12500 itself keeps the 10-second icons because
                    // the comparison is strict.
                    backwardIcon = R.drawable.oc_icon_10s_backward_filled_24
                    forwardIcon = R.drawable.oc_icon_10s_forward_filled_24
                }
                val views = receiver as PlayerViews
                views.backwardButton.setDrawableCenter(
                    views.context.getTheme().getDrawable(backwardIcon)
                )
                views.forwardButton.setDrawableCenter(
                    views.context.getTheme().getDrawable(forwardIcon)
                )
            }
            4 -> {
                val pair = value as Pair<*, *>
                val holder = receiver as ComponentHolder
                val range = holder.queue.timeRange
                // Both pair elements must be boxed Longs; a boxed Int here fails the cast.
                val first = pair.first as Long
                val second = pair.second as Long
                // Each Long is divided by 1000, truncating toward zero, before narrowing to Int;
                // (65999, 120000) becomes TimeRange(65, 120).
                val timeRange = TimeRange(
                    (first / 1000L).toInt(),
                    (second / 1000L).toInt()
                )
                range.setValue(timeRange)
            }
            5 -> {
                // True only when the value equals PlaybackState2.Playing; any other value,
                // including null, passes false to invalidate.
                val invalidated = value == PlaybackState2.Playing
                val holder = receiver as ComponentHolder
                holder.queue.playbackState.invalidate(invalidated)
            }
            // Kind 6 ignores the value; any kind outside 0 to 6 reaches the final branch, which
            // still casts the value to Number before hideControls, so a non-number throws there.
            6 -> {
                (receiver as VideoPlayerView).showControls()
            }
            else -> {
                (value as Number).toLong()
                (receiver as VideoPlayerView).hideControls()
            }
        }
    }
}
