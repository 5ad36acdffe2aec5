/*
 * Turns controller button presses into teleport and turn locomotion each frame, using a small
 * state machine held in locomoteState. execute polls the right hand first and polls the left hand
 * only if the right did not act. handleControllerInput either picks a new state from button masks
 * or advances the current one. An aiming state casts a gravity arc, shows a cursor on
 * upward-facing SupportsLocomotion surfaces and moves the view origin there on release; the
 * Rotating state calls updateViewOrigin on release. Other code can mark a hand's input as consumed
 * through setControllerInputResult, and execute clears true marks after each frame.
 */
package com.meta.spatial.vr

import android.graphics.Color
import com.meta.spatial.core.Entity
import com.meta.spatial.core.SystemBase
import com.meta.spatial.core.SystemDependencies
import com.meta.spatial.core.SystemDependencyConfig
import com.meta.spatial.core.Vector3
import com.meta.spatial.runtime.HitInfo
import com.meta.spatial.runtime.SceneAudioAsset
import com.meta.spatial.runtime.SceneMesh
import com.meta.spatial.runtime.SceneObject
import com.meta.spatial.runtime.SoundType
import com.meta.spatial.toolkit.Controller
import com.meta.spatial.toolkit.PlayerBodyAttachmentSystem
import com.meta.spatial.toolkit.SupportsLocomotion
import com.meta.spatial.toolkit.Transform

/**
 * locomotionControls picks which hands are polled. canCallbacksConsumeLeftRightInput only affects
 * the turn masks, because a consumed mark blocks the teleport masks either way.
 */
class LocomotionSystem(
    val locomotionControls: LocomotionControls = LocomotionControls.Right,
    val canCallbacksConsumeLeftRightInput: Boolean = true,
) : SystemBase() {
  /**
   * Loaded on the first aim frame that shows the cursor, then reused; the cursor object is
   * destroyed after every release and when locomotion is disabled.
   */
  var cursorMesh: SceneMesh? = null
  var cursor: SceneObject? = null
  var locomoteState = LocomoteState.None

  /**
   * Loaded synchronously on the first teleport, not at construction.
   */
  val warpSound: Lazy<SceneAudioAsset> = lazy {
    SceneAudioAsset.loadSync("data/common/whoosh.mp3", SoundType.SFX, "warpSound")
  }

  /**
   * Consumed-input marks keyed by hand entity; unknown entities read as false.
   */
  private val controllerInputResults: MutableMap<Entity, Boolean> = mutableMapOf()

  override fun execute() {
    // The left hand is only checked when the right hand did not handle the input
    val handledRight =
        (locomotionControls == LocomotionControls.LeftAndRight ||
            locomotionControls == LocomotionControls.Right) &&
            handleControllerInput(LocomotionControls.Right)
    if (
        !handledRight &&
            (locomotionControls == LocomotionControls.LeftAndRight ||
                locomotionControls == LocomotionControls.Left)
    ) {
      handleControllerInput(LocomotionControls.Left)
    }
    // Callback results only hold for a single frame
    for ((entity, htmlClicked) in controllerInputResults) {
      if (htmlClicked) {
        controllerInputResults[entity] = false
      }
    }
  }

  /**
   * Returns true when it starts a state, finishes a teleport or turn, or aims with the cursor
   * shown; a false from the right hand lets execute poll the left.
   */
  private fun handleControllerInput(controlType: LocomotionControls): Boolean {
    val playerBody =
        systemManager.tryFindSystem<PlayerBodyAttachmentSystem>()?.tryGetLocalPlayerAvatarBody()
    // The hand entity is read before the avatar body is recycled.
    val entity =
        if (controlType == LocomotionControls.Right)
            playerBody?.rightHand.apply { playerBody?.recycle() }
        else playerBody?.leftHand.apply { playerBody?.recycle() }

    // No local avatar or no hand means no locomotion this frame.
    if (entity == Entity.nullEntity() || entity == null) {
      return false
    }
    if (locomoteState == LocomoteState.None) {
      val controller = entity.getComponent<Controller>()

      // Button masks: 4096 / 16384 start a teleport, 256 | 512 and 1024 | 2048 start a rotation
      val rotateLeft =
          if (controlType == LocomotionControls.Left && controller.isPressed(4096)) {
            !getControllerInputResult(entity)
          } else {
            false
          }

      val rotateRight =
          if (controlType == LocomotionControls.Right && controller.isPressed(16384)) {
            !getControllerInputResult(entity)
          } else {
            false
          }

      // 3072 is 1024 | 2048 and 768 is 256 | 512, so any one turn bit of that hand is enough.
      val moveHand =
          if (
              !(getControllerInputResult(entity) && canCallbacksConsumeLeftRightInput) &&
                  ((controlType == LocomotionControls.Right && controller.isPressed(3072)) ||
                      (controlType == LocomotionControls.Left && controller.isPressed(768)))
          ) {
            true
          } else {
            false
          }

      controller.recycle()

      // rotateLeft leads to MovingLeftHand, rotateRight to MovingRightHand and moveHand to
      // Rotating; the earlier branches take priority.
      if (rotateLeft) {
        locomoteState = LocomoteState.MovingLeftHand
      } else if (rotateRight) {
        locomoteState = LocomoteState.MovingRightHand
      } else if (moveHand) {
        locomoteState = LocomoteState.Rotating
      } else {
        return false
      }
      return true

    } else if (
        (locomoteState == LocomoteState.MovingRightHand &&
            controlType == LocomotionControls.Right) ||
            (locomoteState == LocomoteState.MovingLeftHand &&
                controlType == LocomotionControls.Left)) {
      val controller = entity.getComponent<Controller>()
      // 20480 is 4096 | 16384, so either teleport bit keeps aiming active.
      val showCursor = controller.isDown(20480)

      val transform = entity.getComponent<Transform>()
      val pose = transform.transform
      // Rotating a zero vector adds nothing, so start is the hand position; end is only the hand
      // rotation applied to (0, 0, 7.5), not offset by position.
      val start = pose.t + pose.q * Vector3(0.0f, 0.0f, 0.0f)
      val end = transform.transform.q * Vector3(.0f, .0f, 7.5f)

      var parabolicIntersectionInfo: HitInfo? = null
      var hitLocomotionObject = false
      scene?.let {
        // While the button is not held, the arc is drawn with alpha 0.
        val hitInfo =
            it.rayArcIntersect(
                start,
                end,
                Vector3(0.0f, -9.8f, 0.0f),
                32,
                color =
                    if (showCursor) {
                      Color.valueOf(0.9f, 0.9f, 1.0f, 0.9f)
                    } else {
                      Color.valueOf(0.0f, 0.0f, 0.0f, 0.0f)
                    },
            )
        if (hitInfo?.entity != null) {
          if (hitInfo.entity?.hasComponent<SupportsLocomotion>() == true) {
            // Only surfaces facing mostly upwards can be teleported onto
            if (hitInfo.normal.y > 0.707f) {
              if (showCursor) {
                if (cursorMesh == null) {
                  cursorMesh = SceneMesh("data/common/locomotion_cursor.glb", "", -1)
                }
                // Reuses the existing cursor or creates and stores one, then makes it visible.
                cursor =
                    (cursor
                            ?: SceneObject(scene!!, cursorMesh!!, "cursor", null).also {
                              cursor = it
                            })
                        .also { it.setIsVisible(true) }
                // Lifted 0.005 above the hit point so it sits over the surface.
                cursor
                    ?.setPosition(
                        hitInfo.point.x,
                        hitInfo.point.y + 0.005f,
                        hitInfo.point.z,
                    )
              }
              hitLocomotionObject = true
            }
          }
        }
        if (hitLocomotionObject) {
          parabolicIntersectionInfo = hitInfo
        }
      }
      if (!hitLocomotionObject) {
        cursor?.setIsVisible(false)
      }

      // Release is checked after the arc, so the release frame still computes a target.
      val released = controller.isReleased(20480)
      controller.recycle()
      transform.recycle()

      // Teleports only if this frame's arc hit a valid surface; the cursor is destroyed either way
      // and the state returns to None.
      if (released) {
        if (parabolicIntersectionInfo != null) {
          scene?.playSound(warpSound.value, .5f)
          scene?.setViewOrigin(
              parabolicIntersectionInfo!!.point.x,
              parabolicIntersectionInfo!!.point.y,
              parabolicIntersectionInfo!!.point.z,
          )
        }
        cursor?.destroy()
        cursor = null
      } else {
        // While aiming, the result follows the held button, so a false here lets the left hand be
        // polled.
        return showCursor
      }
    } else if (locomoteState == LocomoteState.Rotating) {
      // Rotating is not tied to a hand, so a release on whichever hand is polled ends it.
      val controller = entity.getComponent<Controller>()

      val rotateRight =
          (controlType == LocomotionControls.Right && controller.isReleased(2048)) ||
              (controlType == LocomotionControls.Left && controller.isReleased(512))
      val rotateLeft =
          (controlType == LocomotionControls.Right && controller.isReleased(1024)) ||
              (controlType == LocomotionControls.Left && controller.isReleased(256))
      controller.recycle()

      if (rotateLeft) {
        scene?.updateViewOrigin(0.0f, -45.0f)
      } else if (rotateRight) {
        scene?.updateViewOrigin(0.0f, 45.0f)
      } else {
        // No turn bit released yet, so the state stays Rotating.
        return false
      }
    } else {
      // Disabled, or aiming with the other hand, does nothing.
      return false
    }

    locomoteState = LocomoteState.None
    return true
  }

  /**
   * Disabling destroys the cursor and sets Disabled, which handleControllerInput ignores; enabling
   * resets to None even mid-aim.
   */
  fun enableLocomotion(enabled: Boolean) {
    if (enabled) {
      locomoteState = LocomoteState.None
    } else {
      cursor?.destroy()
      cursor = null
      locomoteState = LocomoteState.Disabled
    }
  }

  /**
   * True while aiming or in the Rotating state.
   */
  fun areControllersInUse(): Boolean =
      locomoteState != LocomoteState.None && locomoteState != LocomoteState.Disabled

  /**
   * A true mark lasts until the end of the next execute; false values stay stored.
   */
  fun setControllerInputResult(entity: Entity, value: Boolean) {
    controllerInputResults[entity] = value
  }

  fun getControllerInputResult(entity: Entity): Boolean {
    return controllerInputResults[entity] ?: false
  }

  /**
   * Declares a dependency on InputSystem.
   */
  override fun getDependencies(): SystemDependencies =
      SystemDependencies(
        // IsdkSystem would run before; the interaction SDK is not in this build (pending/).
        null,
        setOf(SystemDependencyConfig(InputSystem::class, false)),
      )

  companion object
}
