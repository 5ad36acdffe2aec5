/*
 * Sends view clicks to one of several fixed actions chosen by kind, casting primary and secondary
 * to whatever that action needs, so a wrong pairing fails with a cast exception at click time. The
 * actions fire a trigger, select a media entry, toggle depth-viewer rendering options, and run
 * play/pause, skip and volume controls that report each use through the holder's events. The
 * secondary constructor stores the controller as primary and the holder as secondary, which is the
 * order kinds 7 and above read them in.
 */
package app.support

import android.view.View
import android.widget.ImageView
import com.lorletix.spatialify.panel.DepthImageViewer
import kotlin.Pair

/**
 * Click listener whose behaviour is selected by [kind].
 */
class ClickHandler(
    val primary: Any?,
    val kind: Int,
    val secondary: Any?
) : View.OnClickListener {

    constructor(h: ComponentHolder, a: PlaybackController, kind: Int)
            : this(a, kind, h)

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val t = secondary as Trigger<*>
                t.fire()
            }

            1 -> {
                val t = (primary as Pair<*, *>).first as MediaEntry
                val u = secondary as MediaGrid

                u.listener.onSelectMedia(t.item)
            }

            2 -> {
            }

            3 -> {
                throw NullPointerException("disabledItems")
            }

            4 -> {
                throw NullPointerException("dropdown")
            }

            5 -> {
                val viewer = secondary as DepthImageViewer
                val depthView = viewer.stereoDepthView
                // The new warp flag is the opposite of what the renderer reports now, and the
                // alpha is read back after the assignment: 1 when the renderer then reports warp
                // enabled, 0.6 otherwise.
                depthView.backwardWarp = !depthView.renderer.isBackwardWarpEnabled()
                (primary as View).alpha =
                    if (viewer.stereoDepthView.renderer.isBackwardWarpEnabled()) 1f else 0.6f
            }

            6 -> {
                val viewer = secondary as DepthImageViewer
                val depthView = viewer.stereoDepthView
                // Any scale type other than FIT_CENTER, not only CENTER_CROP, switches to
                // FIT_CENTER, and the icon then shows zoom for FIT_CENTER and crop otherwise.
                val newScaleType = if (depthView.scaleType == ImageView.ScaleType.FIT_CENTER) {
                    ImageView.ScaleType.CENTER_CROP
                } else {
                    ImageView.ScaleType.FIT_CENTER
                }
                depthView.scaleType = newScaleType

                (primary as ImageView).setImageResource(
                    if (newScaleType == ImageView.ScaleType.FIT_CENTER) {
                        android.R.drawable.ic_menu_zoom
                    } else {
                        android.R.drawable.ic_menu_crop
                    }
                )
            }

            7 -> {
                val h = secondary as ComponentHolder
                val ordinal = h.queue.playbackState.value.ordinal
                val a = primary as PlaybackController
                val playing: Boolean

                // Ordinal 4 pauses through LogSink; any other ordinal starts playback, first
                // seeking to 0 when the ordinal is 6, and playRequested records which path ran.
                if (ordinal != 4) {
                    if (ordinal == 6) {
                        a.seekTo(0.0f)
                    }
                    a.playState.update(ConfigDefaults.PLAYING)
                    a.player.play()
                    playing = true
                } else {
                    LogSink.pausePlayer(a.player)
                    playing = false
                }

                a.playRequested = playing
                h.events.onControlUsed(PlayerControl.PLAY_BUTTON)
            }

            8 -> {
                val t = primary as PlaybackController
                val u = secondary as ComponentHolder

                val a = t
                val h = u

                // For example, position 10000 with a skip step of 5000 seeks to 15000; the sum is
                // not bounded by the media length here.
                val position = a.player.getCurrentPosition() + BinderUtils.longValue(h.queue.skipStep.value)

                a.seekTo(position.toFloat())
                h.events.onControlUsed(PlayerControl.SKIP_FORWARD)
            }

            9 -> {
                val t = primary as PlaybackController
                val u = secondary as ComponentHolder

                val a = t
                val h = u

                // For example, position 3000 with a step of 5000 gives -2000, and no lower bound
                // is applied here before seekTo.
                val minus =
                    a.player.getCurrentPosition() - BinderUtils.longValue(h.queue.skipStep.value)

                a.seekTo(minus.toFloat())
                h.events.onControlUsed(PlayerControl.SKIP_BACKWARD)
            }

            else -> {
                val t = primary as PlaybackController
                val u = secondary as ComponentHolder

                val a = t
                val h = u

                // A mute state of true maps to flag 1, and false maps to 0, before
                // ValueHelpers.fromFlag turns the flag into the level passed to setLevel.
                a.volumeControl.setLevel(
                    ValueHelpers.fromFlag(
                        when (BinderUtils.booleanValue(h.queue.muteState.value)) {
                            true -> 1
                            else -> 0
                        }
                    )
                )

                h.events.onControlUsed(PlayerControl.VOLUME_BUTTON)
            }
        }
    }
}
