package app.support

import com.lorletix.horizonmediaplayer.R

/** Observers of the media controls, by kind: 48 copies a value, 49 shows play or pause. */
object ValueObservers {
  @JvmStatic
  @Suppress("UNCHECKED_CAST")
  fun create(target: Any, kind: Int): (Any?) -> Unit = { value ->
    when (kind) {
      48 -> (target as ObservableValue<Any?>).invalidate(value)
      else -> {
        val views = target as PlayerViews
        // The button shows pause while playing and play while stopped.
        val icon = if (value == true) R.drawable.oc_icon_pause_filled_24 else R.drawable.oc_icon_play_filled_24
        views.playPauseButton.setDrawableCenter(views.context.theme.getDrawable(icon))
      }
    }
  }
}
