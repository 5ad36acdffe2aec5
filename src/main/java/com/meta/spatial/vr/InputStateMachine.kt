/*
 * Turns each controller's ray hits and select-button bits into hover, press-down and click
 * callbacks on the Scene. Each updateState call looks up or creates that controller's HitRecord,
 * picks a next state, calls the matching Scene method, and writes the state and the hovered
 * object's handle back to the record. A click needs a press on an object followed by a release,
 * and it is reported on the call after the release.
 */
package com.meta.spatial.vr

import app.support.HitRecord
import com.meta.spatial.core.Entity
import com.meta.spatial.runtime.HitInfo
import com.meta.spatial.runtime.Scene

class InputStateMachine() {
  /**
   * When null, every Scene callback is skipped, but states still advance.
   */
  var scene: Scene? = null
  /**
   * One record per controller; its `timestamp` field holds the handle of the object being hovered
   * or pressed.
   */
  private val controllerStates = HashMap<Entity, HitRecord>()

  fun updateState(
      intersection: HitInfo?,
      controllerEntity: Entity,
      buttons: Int,
      changed: Int,
      selectButtonsMask: Int,
  ) {
    val selected = buttons and selectButtonsMask
    val clicked = selected.isNonZero()
    // A select button counts as released when it changed in this call and is now up. For example,
    // mask 0b11, buttons 0b01 and changed 0b10 make clicked and unclicked both true.
    val unclicked = (selected.inv() and (changed and selectButtonsMask)).isNonZero()

    /*
       Per-controller state machine:
         IDLE_UP       -> HOVER (hit) | IDLE_DOWN (clicked)
         IDLE_DOWN     -> HOVER_PRESSED (hit) | IDLE_UP (unclicked)
         HOVER         -> IDLE_UP (no hit) | PRESSED (clicked) | HOVER (another object)
         HOVER_PRESSED -> HOVER (unclicked) | IDLE_DOWN (no hit)
         PRESSED       -> HELD_OUTSIDE (no hit) | FIRE (unclicked)
         HELD_OUTSIDE  -> IDLE_UP (unclicked) | PRESSED (back on the pressed object)
         FIRE          -> IDLE_UP, after reporting the click
       The machine runs again while a transition leaves the state unchanged.
    */

    while (true) {
      // hovered object to store with the next state, when it changes
      var nextHandle: Long? = null
      val nextState =
          when (controllerStates.getOrPut(controllerEntity) { HitRecord() }.hitState) {
            HitState.IDLE_UP -> {
              // A hit takes priority over a press here, so pressing while already pointing at an
              // object first hovers, and the click-down comes only on the next call.
              if (intersection != null) {
                scene?.onHoverStart(intersection.sceneObjectHandle, controllerEntity)
                nextHandle = intersection.sceneObjectHandle
                HitState.HOVER
              } else if (clicked) {
                HitState.IDLE_DOWN
              } else {
                return
              }
            }
            HitState.IDLE_DOWN -> {
              if (intersection != null) {
                scene?.onHoverStart(intersection.sceneObjectHandle, controllerEntity)
                nextHandle = intersection.sceneObjectHandle
                // A press that starts off an object and is then dragged onto one gives
                // HOVER_PRESSED, which leads only to HOVER or IDLE_DOWN, so such a press never
                // clicks.
                HitState.HOVER_PRESSED
              } else if (unclicked) {
                HitState.IDLE_UP
              } else {
                return
              }
            }
            HitState.HOVER -> {
              val record = checkNotNull(controllerStates[controllerEntity])
              if (intersection == null) {
                scene?.onHoverStop(record.timestamp, controllerEntity)
                nextHandle = 0L
                HitState.IDLE_UP
              } else if (clicked) {
                // PRESSED is written straight to the record. The stored handle stays the hovered
                // object, and HELD_OUTSIDE later compares against it.
                val pressedRecord = controllerStates[controllerEntity]!!
                val stateBeforeClick = pressedRecord.hitState
                pressedRecord.hitState = HitState.PRESSED
                scene?.onClickDown(intersection, controllerEntity)
                if (stateBeforeClick != HitState.PRESSED) {
                  return
                }
                continue
              } else if (intersection.sceneObjectHandle != record.timestamp) {
                scene?.onHoverStop(record.timestamp, controllerEntity)
                scene?.onHoverStart(intersection.sceneObjectHandle, controllerEntity)
                nextHandle = intersection.sceneObjectHandle
                HitState.HOVER
              } else {
                return
              }
            }
            HitState.HOVER_PRESSED -> {
              val record = checkNotNull(controllerStates[controllerEntity])
              if (unclicked) {
                HitState.HOVER
              } else if (intersection == null) {
                scene?.onHoverStop(record.timestamp, controllerEntity)
                HitState.IDLE_DOWN
              } else {
                return
              }
            }
            HitState.PRESSED -> {
              val record = checkNotNull(controllerStates[controllerEntity])
              if (intersection == null) {
                scene?.onHoverStop(record.timestamp, controllerEntity)
                if (unclicked) {
                  nextHandle = 0L
                  HitState.IDLE_UP
                } else {
                  // The stored handle is kept, so moving back onto the same object resumes PRESSED
                  // without a new onHoverStart.
                  HitState.HELD_OUTSIDE
                }
              } else if (unclicked) {
                // FIRE is only stored here. Because the state changed, the call returns, and
                // onClick runs on the next call, and only if that call has a hit.
                HitState.FIRE
              } else {
                return
              }
            }
            HitState.HELD_OUTSIDE -> {
              val record = checkNotNull(controllerStates[controllerEntity])
              if (unclicked) {
                nextHandle = 0L
                HitState.IDLE_UP
              } else if (intersection != null &&
                  intersection.sceneObjectHandle == record.timestamp) {
                HitState.PRESSED
              } else {
                return
              }
            }
            HitState.FIRE -> {
              if (intersection != null) {
                scene?.onClick(intersection, controllerEntity)
              }
              // Resets the record to IDLE_UP with handle 0 and returns, skipping the common update
              // below.
              controllerStates
                  .getOrPut(controllerEntity) {
                    HitRecord().apply {
                      timestamp = 0L
                      hitState = HitState.IDLE_UP
                    }
                  }
                  .apply {
                    hitState = HitState.IDLE_UP
                    timestamp = 0L
                  }
              return
            }
          }
      val record = controllerStates[controllerEntity]!!
      val previousState = record.hitState
      record.hitState = nextState
      if (nextHandle != null) {
        record.timestamp = nextHandle
      }
      if (previousState != nextState) {
        return
      }
    }
  }
}

private fun Int.isNonZero(): Boolean {
  return this != 0
}
