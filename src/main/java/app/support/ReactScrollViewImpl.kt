package app.support

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import X.PixelUtils

/**
 * The app's vertical scroll view: the controller's joystick scrolls it (and keeps scrolling after
 * release, slowed by the deceleration rate), a drag that leaves the window does not scroll it, and
 * its scroll indicator shows once when it is attached.
 */
open class ReactScrollViewImpl @JvmOverloads constructor(
    context: Context,
    fpsListener: PerformanceLogger?,
    @JvmField val useDefaultFps: Boolean = false,
) : ReactScrollViewBase(context, fpsListener) {
  @JvmField var joystickScrollEnabled = true
  @JvmField var preventScrollOutsideWindow = false
  @JvmField var showsStartingScrollIndicator = true
  @JvmField val joystick = JoystickScroller(this, true)

  fun setJoystickDecelerationRate(rate: Float) {
    joystick.decelerationRate = rate
  }

  // With useDefaultFps, a view without a perf tag reports its scrolls under the default one.
  override fun perfTag(): String? = scrollPerfTag ?: if (useDefaultFps) "ScrollView" else null

  override fun onGenericMotionEvent(event: MotionEvent): Boolean =
      (joystickScrollEnabled && joystick.onMotion(event)) || super.onGenericMotionEvent(event)

  override fun onTouchEvent(ev: MotionEvent): Boolean {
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

/**
 * Scrolls a view along one axis by the joystick's deflection (up to [MAX_STEP_DP] per event); when
 * the stick is released the last step keeps going, multiplied by the deceleration rate each frame.
 */
class JoystickScroller(private val view: View, private val vertical: Boolean) {
  @JvmField var decelerationRate = 0.9f
  private var velocity = 0f
  private val frames = Handler(Looper.getMainLooper())

  private val glide = object : Runnable {
    override fun run() {
      velocity *= decelerationRate
      if (Math.abs(velocity) < 1f) {
        velocity = 0f
        return
      }
      scrollBy(velocity)
      frames.postDelayed(this, FRAME_MS)
    }
  }

  fun onMotion(event: MotionEvent): Boolean {
    if (!event.isFromSource(InputDevice.SOURCE_JOYSTICK) || event.actionMasked != MotionEvent.ACTION_MOVE) {
      return false
    }
    val axis = event.getAxisValue(if (vertical) MotionEvent.AXIS_Y else MotionEvent.AXIS_X)
    frames.removeCallbacks(glide)
    if (Math.abs(axis) < 0.1f) {
      frames.postDelayed(glide, FRAME_MS)
      return true
    }
    velocity = axis * PixelUtils.toPixels(MAX_STEP_DP)
    scrollBy(velocity)
    return true
  }

  private fun scrollBy(step: Float) {
    if (vertical) view.scrollBy(0, step.toInt()) else view.scrollBy(step.toInt(), 0)
  }

  companion object {
    const val MAX_STEP_DP = 40f
    const val FRAME_MS = 16L

    /** Whether the event's pointer lies within the view's window. */
    @JvmStatic
    fun insideWindow(view: View, event: MotionEvent): Boolean {
      val root = view.rootView
      val origin = IntArray(2)
      root.getLocationOnScreen(origin)
      val x = event.rawX - origin[0]
      val y = event.rawY - origin[1]
      return x >= 0 && y >= 0 && x < root.width && y < root.height
    }
  }
}
