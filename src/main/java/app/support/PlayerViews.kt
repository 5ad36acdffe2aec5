/*
 * Builds and lays out every view in the constructor from the inflater's context; the inflater
 * serves only to supply that context. Icons are drawables of the context's theme, and the
 * play/pause button and center icon both start on the play icon. The only outgoing input is
 * onProgress, fired once when a drag on the progress bar ends. binding, state and uiUpdater start
 * null for whoever binds.
 */
package app.support

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import com.lorletix.horizonmediaplayer.R
import com.lorletix.ocui.view.button.OCButton

/**
 * The media controls' views, built in code: a thumbnail and a center playback icon over a bottom
 * row of backward, play/pause and forward buttons, the progress bar, the volume button and its
 * indicator. It also keeps what a bound player set on them.
 */
class PlayerViews(inflater: LayoutInflater) {
  val context: Context = inflater.context
  val root = FrameLayout(context)
  val thumbnail = PlaceholderImageView(context)
  val playbackIcon = ImageView(context)
  val backwardButton = OCButton(context)
  val playPauseButton = OCButton(context)
  val forwardButton = OCButton(context)
  val progressBar = SeekBar(context)
  val volumeButton = OCButton(context)
  val volumeIndicator = View(context)

  var binding: ObserverBinding? = null
  var state: ControllerState? = null
  var uiUpdater: PlayerUiUpdater? = null
  /** Called with the share of the clip (0 to 1) where the progress bar was let go. */
  var onProgress: ((Any?) -> Unit)? = null

  init {
    val theme = context.theme
    playbackIcon.setImageDrawable(theme.getDrawable(R.drawable.oc_icon_play_filled_24))
    backwardButton.setDrawableCenter(theme.getDrawable(R.drawable.oc_icon_10s_backward_filled_24))
    playPauseButton.setDrawableCenter(theme.getDrawable(R.drawable.oc_icon_play_filled_24))
    forwardButton.setDrawableCenter(theme.getDrawable(R.drawable.oc_icon_10s_forward_filled_24))
    volumeButton.setDrawableCenter(theme.getDrawable(R.drawable.oc_icon_volume_on_filled_24))
    // A range of 0 to 1000 gives steps of a thousandth of the clip; progress 250 is reported as
    // 0.25.
    progressBar.max = 1000
    progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
      override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

      override fun onStartTrackingTouch(seekBar: SeekBar) {}

      override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Fires once per touch, on release, not on each change. Float division keeps the fraction:
        // 375 / 1000 gives 0.375, where integer division would give 0.
        onProgress?.invoke(seekBar.progress.toFloat() / seekBar.max)
      }
    })

    val match = FrameLayout.LayoutParams.MATCH_PARENT
    val wrap = FrameLayout.LayoutParams.WRAP_CONTENT
    // Children draw in the order they are added: the thumbnail fills the root first, the icon is
    // centered above it, and the button row is added last along the bottom.
    root.addView(thumbnail, FrameLayout.LayoutParams(match, match))
    root.addView(playbackIcon, FrameLayout.LayoutParams(wrap, wrap, Gravity.CENTER))
    val row = LinearLayout(context)
    row.gravity = Gravity.CENTER_VERTICAL
    for (button in listOf(backwardButton, playPauseButton, forwardButton)) {
      row.addView(button, LinearLayout.LayoutParams(wrap, wrap))
    }
    // Zero width with weight 1 lets the bar take whatever width the wrap-sized buttons leave.
    row.addView(progressBar, LinearLayout.LayoutParams(0, wrap, 1f))
    row.addView(volumeButton, LinearLayout.LayoutParams(wrap, wrap))
    val density = context.resources.displayMetrics.density
    // 4 by 24 dp, converted to pixels and truncated; at density 2.75 that is 11 by 66 pixels.
    row.addView(volumeIndicator, LinearLayout.LayoutParams((4 * density).toInt(), (24 * density).toInt()))
    root.addView(row, FrameLayout.LayoutParams(match, wrap, Gravity.BOTTOM))
  }
}
