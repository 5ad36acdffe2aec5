/*
 * Shows the given title in a HoverPanel's carousel title view, or hides that view when the title
 * is empty.
 */
package app.support

import android.view.View
import android.widget.TextView
import com.meta.spatial.media.IMediaControls
import com.lorletix.horizonmediaplayer.R

/** Updates the carousel-title label on the matching [HoverPanel]. */
class CarouselTitleSetter(private val title: String) : Function1<IMediaControls, Unit> {
  override fun invoke(mediaControls: IMediaControls) {
    val hoverPanel = mediaControls as HoverPanel
    val title = title
    val textView = hoverPanel.containerView.findViewById<TextView>(R.id.carousel_title)
    // GONE also frees the label's layout space; a later non-empty title makes it visible again.
    if (title.isEmpty()) {
      textView.visibility = View.GONE
    } else {
      textView.text = title
      textView.visibility = View.VISIBLE
    }
  }
}
