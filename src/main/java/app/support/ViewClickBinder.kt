/*
 * Routes clicks by kind number to the settings panel or the viewer's playback controls; targets
 * and their views are read at click time, not when bound.
 */
package app.support

import android.media.MediaPlayer
import android.view.View
import com.lorletix.horizonmediaplayer.R
import com.lorletix.spatialify.panel.MainActivity

/**
 * Click handlers by kind. The viewer (MainActivity): 18 close, 19 play/pause, 20 back 10 s, 21
 * forward 10 s, 22 mute/unmute, 23 (the video) shows or hides the controls. The playground's
 * settings: 24 (the panel's title) closes the panel, 25 (the settings button) opens or closes it.
 */
object ViewClickBinder {
    @JvmStatic
    fun bind(view: View, target: Any, kind: Int) {
        view.setOnClickListener { onClick(it, target, kind) }
    }

    private fun onClick(view: View, target: Any, kind: Int) {
        // Settings kinds need a SettingsPanel target; with no panel view the click does nothing.
        if (kind == 24 || kind == 25) {
            val panel = (target as SettingsPanel).panel ?: return
            // Only kind 25 on a panel that is not visible shows it; 24 always hides it, as does 25
            // on a visible panel.
            panel.visibility = if (kind == 25 && panel.visibility != View.VISIBLE) View.VISIBLE else View.GONE
            return
        }
        // Every other kind needs a MainActivity target, or the cast throws ClassCastException.
        val activity = target as MainActivity
        if (kind == 18) {
            activity.finish()
            return
        }
        if (kind == 23) {
            activity.overlayView?.let { it.visibility = if (it.visibility == View.VISIBLE) View.GONE else View.VISIBLE }
            return
        }
        // Playback kinds do nothing while the activity has no media player.
        val mp: MediaPlayer = activity.mediaPlayer ?: return
        var position = mp.currentPosition
        when (kind) {
            19 -> if (mp.isPlaying) {
                mp.pause()
                activity.playButton?.setImageResource(R.drawable.oc_icon_play_filled_24)
            } else {
                mp.start()
                activity.playButton?.setImageResource(R.drawable.oc_icon_pause_filled_24)
            }
            20 -> {
                // Example: at 4,000 ms, back seeks to max(0, -6,000) = 0.
                position = maxOf(0, position - 10000)
                mp.seekTo(position)
            }
            21 -> {
                // Example: at 95,000 of 100,000 ms, forward seeks to 100,000.
                position = minOf(mp.duration, position + 10000)
                mp.seekTo(position)
            }
            22 -> {
                // The button's selected state is the mute state.
                view.isSelected = !view.isSelected
                val volume = if (view.isSelected) 0f else 1f
                mp.setVolume(volume, volume)
                (view as android.widget.ImageButton).setImageResource(
                    if (view.isSelected) R.drawable.oc_icon_volume_off_filled_24 else R.drawable.oc_icon_volume_on_filled_24)
            }
        }
        // Kinds 19 to 22 all end here, those that do not seek with the position read before the
        // click, so the slider and time label stay in step with the player.
        activity.seekSlider?.progress = position
        MainActivity.updateTimeLabel(activity, position, mp.duration)
    }
}
