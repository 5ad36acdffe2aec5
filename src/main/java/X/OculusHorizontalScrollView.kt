/*
 * Extends the React horizontal scroll view with three switches that are read on each event:
 * joystick scrolling on generic motion, dropping drag moves that leave the window, and a scroll
 * bar flash when attached.
 */
package X

import android.content.Context
import android.view.MotionEvent
import app.support.JoystickScroller
import app.support.PerformanceLogger

/**
 * The app's horizontal scroll view: the controller's joystick scrolls it sideways, a drag that
 * leaves the window does not scroll it, and its scroll indicator shows once when it is attached.
 */
open class OculusHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    fpsListener: PerformanceLogger?,
    @JvmField val useDefaultFps: Boolean = false,
) : ReactHorizontalScrollViewImpl(context, fpsListener) {
  @JvmField var joystickScrollEnabled = true
  @JvmField var preventScrollOutsideWindow = false
  @JvmField var showsStartingScrollIndicator = true
  /**
   * Built with this view, so the joystick scroller acts on this instance.
   */
  @JvmField val joystick = JoystickScroller(this, false)

  fun setJoystickDecelerationRate(rate: Float) {
    joystick.decelerationRate = rate
  }

  /**
   * An explicit scrollPerfTag takes precedence; otherwise a tag is returned only when
   * useDefaultFps is true.
   */
  override fun perfTag(): String? = scrollPerfTag ?: if (useDefaultFps) "HorizontalScrollView" else null

  /**
   * When the joystick consumes the event, the || short-circuits and the base class never sees it.
   */
  override fun onGenericMotionEvent(event: MotionEvent): Boolean =
      (joystickScrollEnabled && joystick.onMotion(event)) || super.onGenericMotionEvent(event)

  override fun onTouchEvent(ev: MotionEvent): Boolean {
    // Returning true consumes the move without scrolling; down, up and in-window moves still reach
    // the base class.
    if (preventScrollOutsideWindow && ev.actionMasked == MotionEvent.ACTION_MOVE && !JoystickScroller.insideWindow(this, ev)) {
      return true
    }
    return super.onTouchEvent(ev)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    if (showsStartingScrollIndicator) {
      awakenScrollBars()
    }
  }
}
