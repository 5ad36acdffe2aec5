/*
 * Ties an anchor, a panel and its toggle to one hide timer built for the given delay. When the
 * timer finishes, the toggle is hidden unless the panel itself is visible. onHover only counts
 * hover events.
 */
package app.support

import android.os.CountDownTimer
import android.view.View

/**
 * A panel of controls that hovering brings up: hovering over its anchor or toggle shows the toggle
 * and restarts the hide timer; when the timer runs out the toggle is hidden again.
 */
class HoverPanel(val anchorView: View, val panel: View, val toggleView: View, hideAfterMs: Long) {
    /**
     * The tick interval equals the whole delay, so onTick has nothing to do and only onFinish
     * matters.
     */
    val hideTimer: CountDownTimer = object : CountDownTimer(hideAfterMs, hideAfterMs) {
        override fun onTick(millisUntilFinished: Long) {}

        override fun onFinish() {
            if (panel.visibility != View.VISIBLE) toggleView.visibility = View.GONE
        }
    }

    /** Hover events while the panel is closed. */
    var hoverCount = 0

    companion object {
        @JvmStatic
        fun onHover(panel: HoverPanel) {
            panel.hoverCount += 1
        }
    }
}
