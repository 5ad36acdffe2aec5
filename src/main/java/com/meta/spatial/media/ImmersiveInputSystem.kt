/*
 * Each frame, this system scans local, active, non-eye controllers and turns button transitions
 * into callbacks. Releasing a click button fires onImmersiveClick, plus a sound and a haptic pulse
 * at the controller, and a joystick press fires onImmersiveJoystick with -1 or 1. A controller
 * whose aim segment hits the scene is skipped only when the InputSystem's A00 flag is set. The
 * companion helpers read the same buttonState and changedButtons pair that execute passes them.
 */
package com.meta.spatial.media

import com.meta.spatial.core.Hand
import com.meta.spatial.core.Query
import com.meta.spatial.core.SpatialContext
import com.meta.spatial.core.SpatialInterface
import com.meta.spatial.core.SystemBase
import com.meta.spatial.core.Vector3
import com.meta.spatial.runtime.Scene
import com.meta.spatial.runtime.SceneAudioAsset
import com.meta.spatial.toolkit.Controller
import com.meta.spatial.toolkit.ControllerType
import com.meta.spatial.toolkit.Transform
import com.meta.spatial.vr.InputSystem

// Polls the local controllers for clicks and joystick flicks that are not aimed at a panel
class ImmersiveInputSystem(private val spatialContext: SpatialContext) : SystemBase() {
  /**
   * When this is null, clicks are still detected but nothing runs, and no sound or haptic is
   * played, since the effects sit inside the non-null branch.
   */
  var onImmersiveClick: (() -> Unit)? = null
  var onImmersiveJoystick: ((Int) -> Unit)? = null

  override fun execute() {
    val controllers = Query.where { has(Controller.id) }.eval()

    for (controllerEntity in controllers) {
      if (!controllerEntity.isLocal()) continue

      val controller = controllerEntity.getComponent<Controller>()

      if (!controller.isActive || controller.type == ControllerType.EYES) continue

      val controllerPose = controllerEntity.getComponent<Transform>().transform

      // Aim segment: from the controller origin to 5 units along its local z axis
      val controllerPositionWorld = controllerPose * Vector3(0.0f)
      val controllerTipPositionWorld = controllerPose * Vector3(0.0f, 0.0f, 5.0f)

      // If the segment hits a panel and the input system's flag is set, skip this controller
      if (getScene().lineSegmentIntersect(controllerPositionWorld, controllerTipPositionWorld) != null) {
        val inputSystem = systemManager.tryFindSystem<InputSystem>()
        if (inputSystem != null && inputSystem.A00) continue
      }

      val buttonMask = controller.buttonState
      val changedMask = controller.changedButtons

      // A click is a release: some click bit changed this frame and no click bit is still held.
      // For example, changed 0x1 with state 0 fires, but changed 0x1 while another click bit stays
      // down in the state does not.
      if ((changedMask and CLICK_BUTTONS) != 0 && (buttonMask and CLICK_BUTTONS) == 0) {
        val callback = onImmersiveClick

        if (callback != null) {
          callback.invoke()

          playClickEffects(spatialContext, getScene(), changedMask, controllerPose.t)
        }
      }

      getJoystickLeftRight(changedMask, buttonMask)?.let { onImmersiveJoystick?.invoke(it) }
    }
  }

  companion object {
    val CLICK_BUTTONS = 0x35
    val JOYSTICK_BUTTONS_LEFT = 0x500
    val JOYSTICK_BUTTONS_RIGHT = 0xa00

    /**
     * This detects a press, not a release: a side counts only when its bits changed and are now
     * down. Left is tested first, so if both sides qualify the result is -1. For example, changed
     * 0x200 with state 0x200 gives 1, and changed 0x100 with state 0x100 gives -1.
     */
    fun getJoystickLeftRight(changedButtons: Int, clickedButtons: Int): Int? {
      val isThumbLeft = (changedButtons and JOYSTICK_BUTTONS_LEFT) != 0
      val isThumbLeftDown = (clickedButtons and JOYSTICK_BUTTONS_LEFT) != 0
      val isThumbRight = (changedButtons and JOYSTICK_BUTTONS_RIGHT) != 0
      val isThumbRightDown = (clickedButtons and JOYSTICK_BUTTONS_RIGHT) != 0

      if (isThumbLeft && isThumbLeftDown) {
        return -1
      }

      if (isThumbRight && isThumbRightDown) {
        return 1
      }

      return null
    }

    /**
     * True only on the frame bit 2 goes from down to up; a held or newly pressed bit 2 gives
     * false.
     */
    fun isBackButtonReleased(changedButtons: Int, clickedButtons: Int): Boolean {
      val isBackTransition = (changedButtons and 2) != 0
      val isBackUp = (clickedButtons and 2) == 0

      return isBackTransition && isBackUp
    }

    fun playClickEffects(
        spatialContext: SpatialContext,
        scene: Scene,
        changedButtons: Int,
        hitPoint: Vector3
    ) {
      val buttonSound =
        SceneAudioAsset.Companion.loadLocalFile("data/common/audio/ui_press_direct.ogg")

      scene.playSound(buttonSound, hitPoint, 1.0f)

      // Buttons that belong to the left controller
      val isFromLeft = (changedButtons and 0x15c5335c) != 0

      val spatialInterface =
        spatialContext.getSystemService(SpatialInterface::class.java) as SpatialInterface

      val hand = if (isFromLeft) Hand.LEFT else Hand.RIGHT

      spatialInterface.applyHapticFeedback(hand, 0.3f, 30000000L, 128.0f)
    }
  }
}
