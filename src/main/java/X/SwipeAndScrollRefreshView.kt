/*
 * Calls onRefresh when a gesture ends with the first child scrolled to its top.
 * onInterceptTouchEvent takes over a gesture once a downward drag passes the touch slop, and
 * onTouchEvent checks the pull distance on release. Joystick and wheel events refresh at once.
 * Both touch handlers share downY and pulling, and a NaN downY means no press is being tracked.
 */
package X

import android.content.Context
import android.view.InputDevice
import android.view.MotionEvent
import android.view.ViewConfiguration

/**
 * A pull-to-refresh container that also refreshes when its content is scrolled up past its top by
 * a scroll wheel or the controller's joystick, as well as by a downward swipe of [PULL_DP] or more.
 */
open class SwipeAndScrollRefreshView(context: Context) : SwipeRefreshHost(context) {
  private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
  private var downY = Float.NaN
  private var pulling = false

  /** Whether the content is at its top, so that pulling or scrolling further up refreshes. */
  private fun atTop(): Boolean = childCount == 0 || !getChildAt(0).canScrollVertically(-1)

  private fun canRefresh(): Boolean = isEnabled && !refreshing && atTop()

  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
    when (ev.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        downY = ev.y
        pulling = false
      }
      MotionEvent.ACTION_MOVE -> if (!downY.isNaN() && ev.y - downY > touchSlop && canRefresh()) pulling = true
    }
    // Returning true takes the rest of the gesture away from the child, so later events arrive in
    // onTouchEvent.
    return pulling
  }

  override fun onTouchEvent(ev: MotionEvent): Boolean {
    when (ev.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        downY = ev.y
        return canRefresh()
      }
      MotionEvent.ACTION_MOVE -> if (!downY.isNaN() && ev.y - downY > touchSlop && canRefresh()) pulling = true
      MotionEvent.ACTION_UP -> {
        // Example: if 64 dp converts to 128 px, a release 150 px below the press refreshes and one
        // 100 px below does not.
        val pulled = pulling && ev.y - downY >= PixelUtils.toPixels(PULL_DP)
        pulling = false
        downY = Float.NaN
        // canRefresh is checked again because refreshing or the child's scroll position may have
        // changed during the drag.
        if (pulled && canRefresh()) onRefresh()
      }
      MotionEvent.ACTION_CANCEL -> {
        pulling = false
        downY = Float.NaN
      }
    }
    return pulling
  }

  override fun onGenericMotionEvent(event: MotionEvent): Boolean {
    val up = when {
      // An AXIS_Y of -0.6 counts as pushing up; -0.4 does not.
      event.isFromSource(InputDevice.SOURCE_JOYSTICK) && event.actionMasked == MotionEvent.ACTION_MOVE ->
          event.getAxisValue(MotionEvent.AXIS_Y) < -0.5f
      event.actionMasked == MotionEvent.ACTION_SCROLL -> event.getAxisValue(MotionEvent.AXIS_VSCROLL) > 0f
      else -> false
    }
    if (up && canRefresh()) {
      onRefresh()
      return true
    }
    return super.onGenericMotionEvent(event)
  }

  companion object {
    const val PULL_DP = 64f
  }
}
