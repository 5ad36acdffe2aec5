/*
 * Builds a small overlay holding an exit button followed by a title, and keeps one visible flag
 * that is also exposed as a fade of 1 or 0. A click on the media flips the flag. Selecting media
 * writes its URL into the title and can hide the controls. Each real change of the flag is
 * reported once through the listener's onFadeChanged.
 */
package app.support

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.meta.spatial.media.IMediaControls
import com.meta.spatial.media.MediaPlayer
import com.lorletix.horizonmediaplayer.R
import support.ValueHolder

/**
 * The controls shown in the controls panel: a title and an exit button. The exit button reports
 * to the [listener]; the panel's fade follows [isVisible].
 */
class MediaControlsView(
    context: Context,
    private val player: ValueHolder<out MediaPlayer>,
    override val listener: IMediaControls.Listener?,
) : IMediaControls {
  val title: TextView = TextView(context).apply { id = R.id.carousel_title }
  val exitButton: ImageButton =
      ImageButton(context).apply {
        setImageResource(R.drawable.oc_icon_close_filled_24)
        contentDescription = "exit"
        setOnClickListener { listener?.onClickExit() }
      }
  val view: View =
      FrameLayout(context).apply {
        addView(
            LinearLayout(context).apply {
              orientation = LinearLayout.HORIZONTAL
              gravity = Gravity.CENTER_VERTICAL
              addView(exitButton)
              addView(title)
            })
      }

  /**
   * Starts shown, so fade reads 1 until something hides the controls.
   */
  private var visible = true

  override val fade: Float
    get() = if (visible) 1f else 0f

  override var isVisible: Boolean
    get() = visible
    set(value) {
      // Setting the same value again sends nothing, so the listener hears only real changes.
      if (value != visible) {
        visible = value
        // The flag is updated first, so the fade passed here is already the new one; for example,
        // hiding sends 0.
        listener?.onFadeChanged(fade)
      }
    }

  override fun destroy() {
    (view.parent as? FrameLayout)?.removeView(view)
  }

  override fun onActivityDeeplinkUriRequest(deeplinkUri: String) {}

  /** A click on the media shows or hides the controls. */
  override fun onMediaScreenClicked() {
    isVisible = !isVisible
  }

  override fun onPlayerStateChanged(newState: Int, oldState: Int) {}

  override fun selectMedia(mediaUrl: String, autoHide: Boolean) {
    title.text = mediaUrl
    if (autoHide) {
      isVisible = false
    }
  }
}
