/*
 * Drives the right headset controller to click views on the VR scene's panels, press its trigger
 * or flick its joystick. Each input change is written to HeadsetControllers.right. step then waits
 * on the main looper until the engine's controller tick counter moves, so each change is seen in a
 * real frame before the next one. click turns a view's centre into panel pixels, then into
 * panel-local coordinates via the panel's shape config and the panel entity's world transform. It
 * then turns the controller toward that point.
 */
package run

import android.app.Activity
import android.view.View
import com.meta.spatial.core.HeadsetControllers
import com.meta.spatial.core.Pose
import com.meta.spatial.core.Quaternion
import com.meta.spatial.core.Vector3
import com.meta.spatial.runtime.ButtonBits
import com.meta.spatial.runtime.PanelSceneObject
import com.meta.spatial.toolkit.getAbsoluteTransform
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowLooper

/**
 * A user's right hand in a run or test of a spatial activity: aims the headset's right controller
 * (HeadsetControllers) and presses its buttons, each change reported by the engine's next controller
 * tick, so the input goes through the activity's input systems as on a headset.
 */
object Controllers {
  /** The panel of the activity's VR scene that shows [view], if one does. */
  @JvmStatic
  fun panelOf(activity: Activity, view: View): PanelSceneObject? =
      SceneDump.panels(activity).values.firstOrNull { panel ->
        val root = SceneDump.content(panel)
        // A panel without content never matches.
        root != null && isWithin(view, root)
      }

  /** Whether [view] is [ancestor] or a view inside it. */
  @JvmStatic
  fun isWithin(view: View, ancestor: View): Boolean =
      generateSequence(view) { it.parent as? View }.any { it === ancestor }

  /**
   * Aims the right controller at the centre of [view] on its [panel], then presses and releases the
   * trigger, a frame each. Returns the view that the press's touch went to in [view]'s window (the
   * deepest touch target while the trigger is down; the window's root when no view took it).
   */
  @JvmStatic
  fun click(activity: Activity, panel: PanelSceneObject, view: View): View {
    // The view must be inside this panel's content, because the walk up the parents casts each one
    // to View and stops only at the root.
    val root = SceneDump.content(panel)!!
    var x = view.width / 2f
    var y = view.height / 2f
    var at: View = view
    while (at !== root) {
      val parent = at.parent as View
      // Accumulates the centre in the root's pixel space: each step adds the view's offset in its
      // parent minus the parent's scroll. For example, a 100x40 view at (20, 30) in an unscrolled
      // root gives (70, 50).
      x += at.left - parent.scrollX
      y += at.top - parent.scrollY
      at = parent
    }
    val display = panel.getDisplay()
    val config = panel.getPanelShapeConfig()
    // Converts pixels to panel-local units: x grows right from the pivot, and y is flipped because
    // pixels grow downward. With a 1000x500 px display, pivot offsets of 0.5, width 2 and height
    // 1, the point (70, 50) maps to (-0.86, 0.4, 0).
    val local =
        Vector3(
            (x / display.widthInPx - config.pivotOffsetWidth) * config.width,
            (1f - config.pivotOffsetHeight - y / display.heightInPx) * config.height,
            0f)
    // The panel entity's world transform places the local point in the scene.
    val target = panel.entity!!.getAbsoluteTransform() * local
    val right = HeadsetControllers.right
    // The controller keeps its position and only turns to face the target, using world up as its
    // up.
    right.pose = Pose(right.pose.t, Quaternion.lookRotation(target - right.pose.t, Vector3.Up))
    step(activity, "aimed at $target")
    var pressed = view.rootView
    // The touch target is read between the down frame and the up frame, while the trigger is still
    // held.
    hold(activity, ButtonBits.buttonTriggerR, "trigger") { pressed = InjectedInput.touchTarget(view.rootView) }
    return pressed
  }

  /** Presses and releases the right controller's trigger where it points (at rest: at no panel). */
  @JvmStatic
  fun press(activity: Activity, button: String) {
    require(button == "trigger") { "no button $button: trigger" }
    hold(activity, ButtonBits.buttonTriggerR, button)
  }

  /** Flicks the right controller's joystick left or right, and lets it go. */
  @JvmStatic
  fun flick(activity: Activity, direction: String) =
      hold(activity, mapOf("left" to ButtonBits.buttonThumbRL, "right" to ButtonBits.buttonThumbRR)[direction]
          ?: throw IllegalArgumentException("no joystick direction $direction: left or right"), "joystick $direction")

  private fun hold(activity: Activity, bits: Int, what: String, whileDown: () -> Unit = {}) {
    // Sets the whole button mask, so any other held button is released.
    HeadsetControllers.right.buttons = bits
    step(activity, "$what down")
    whileDown()
    HeadsetControllers.right.buttons = 0
    step(activity, "$what up")
    // The third frame means the caller sees the state one frame after the release.
    step(activity, "next frame")
  }

  /** Runs the main looper until the engine's next controller tick and its frame, then prints the input. */
  private fun step(activity: Activity, what: String) {
    // Waits up to 1000 slices of one millisecond of looper time for the tick counter to change. If
    // it never changes, check throws.
    val ticks = HeadsetControllers.ticks
    for (i in 0 until 1000) {
      if (HeadsetControllers.ticks != ticks) break
      ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS)
    }
    check(HeadsetControllers.ticks != ticks) { "the engine ticked no frame" }
    // Then runs whatever that tick queued for now, before printing the controller's input.
    ShadowLooper.idleMainLooper()
    println("right controller $what: " + SceneDump.input(activity, HeadsetControllers.right.entity))
  }
}
