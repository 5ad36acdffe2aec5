/*
 * Builds the "buttonrelease" event from a hit, a data model and a changed mask. fromHitInfo turns
 * the mask into one typed ControllerButton before constructing the event, so callers hand over raw
 * input bits and get back a typed button next to the hit.
 */
package com.meta.spatial.runtime

import com.meta.spatial.core.DataModel
import com.meta.spatial.core.EventArgs

/** EventArgs for the "buttonrelease" input event. */
class ButtonReleaseEventArgs(
    val hitInfo: HitInfo,
    val button: ControllerButton,
    dataModel: DataModel,
) : EventArgs(EVENT_NAME, dataModel, false, null) {

  companion object {
    const val EVENT_NAME = "buttonrelease"

    fun fromHitInfo(
        hitInfo: HitInfo,
        dataModel: DataModel,
        changed: Int,
    ): ButtonReleaseEventArgs {
      // Each button is identified by a single bit of the changed mask.
      val button =
          when (changed) {
            // The accepted values run from bit 0 (1, A) to bit 29 (536870912, SystemButton); for
            // example a mask of 16, which is 1 shl 4, selects LeftTrigger, and 1024, which is 1
            // shl 10, selects RightThumbLeft.
            1 -> ControllerButton.A
            2 -> ControllerButton.B
            4 -> ControllerButton.X
            8 -> ControllerButton.Y
            16 -> ControllerButton.LeftTrigger
            32 -> ControllerButton.RightTrigger
            64 -> ControllerButton.LeftSqueeze
            128 -> ControllerButton.RightSqueeze
            256 -> ControllerButton.LeftThumbLeft
            512 -> ControllerButton.LeftThumbRight
            1024 -> ControllerButton.RightThumbLeft
            2048 -> ControllerButton.RightThumbRight
            4096 -> ControllerButton.LeftThumbUp
            8192 -> ControllerButton.LeftThumbDown
            16384 -> ControllerButton.RightThumbUp
            32768 -> ControllerButton.RightThumbDown
            65536 -> ControllerButton.LeftThumbClick
            131072 -> ControllerButton.RightThumbClick
            262144 -> ControllerButton.LeftThumbTouch
            524288 -> ControllerButton.RightThumbTouch
            1048576 -> ControllerButton.ATouch
            2097152 -> ControllerButton.BTouch
            4194304 -> ControllerButton.XTouch
            8388608 -> ControllerButton.YTouch
            16777216 -> ControllerButton.LeftTriggerTouch
            33554432 -> ControllerButton.RightTriggerTouch
            67108864 -> ControllerButton.LeftThumbRest
            134217728 -> ControllerButton.RightThumbRest
            268435456 -> ControllerButton.MenuButton
            536870912 -> ControllerButton.SystemButton
            else -> TODO("unhandled changed value $changed")
          }

      // The event stores only the hit, the chosen button and the data model; the changed mask
      // itself is not kept.
      return ButtonReleaseEventArgs(hitInfo, button, dataModel)
    }
  }
}
