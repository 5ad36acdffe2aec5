package com.meta.spatial.runtime

import com.meta.spatial.core.DataModel
import com.meta.spatial.core.EventArgs

/**
 * The ButtonDownEventArgs trigger when a controller button is pressed (and before release). For
 * button-up, use the ButtonClickEventArgs
 */
class ButtonDownEventArgs
/**
 * Internal, so fromHitInfo is the public way to build this from a change mask.
 */
internal constructor(
    /** The current HitInfo struct that was active when the button was pressed */
    val hitInfo: HitInfo,

    /** The button that was pressed */
    val button: ControllerButton,

    /** A reference to the current Scene, at the time of the button event */
    dataModel: DataModel,
) : EventArgs(EVENT_NAME, dataModel) {

  companion object {
    /**
     * This ButtonDownEvent represents a controller button being pressed. Controller buttons include
     * * A/B/X/Y
     * * left and right triggers
     * * left and right squeeze
     * * left and right thumb-pad left/right/up/down
     * * the menu button
     * * the system button
     */
    const val EVENT_NAME: String = "buttondown"

    fun fromHitInfo(hitInfo: HitInfo, scene: DataModel, changed: Int): ButtonDownEventArgs {
      val button =
          when (changed) {
            ButtonBits.buttonA -> ControllerButton.A
            ButtonBits.buttonB -> ControllerButton.B
            ButtonBits.buttonX -> ControllerButton.X
            ButtonBits.buttonY -> ControllerButton.Y
            ButtonBits.buttonTriggerL -> ControllerButton.LeftTrigger
            ButtonBits.buttonTriggerR -> ControllerButton.RightTrigger
            ButtonBits.buttonSqueezeL -> ControllerButton.LeftSqueeze
            ButtonBits.buttonSqueezeR -> ControllerButton.RightSqueeze
            ButtonBits.buttonThumbLL -> ControllerButton.LeftThumbLeft
            ButtonBits.buttonThumbLR -> ControllerButton.LeftThumbRight
            ButtonBits.buttonThumbRL -> ControllerButton.RightThumbLeft
            ButtonBits.buttonThumbRR -> ControllerButton.RightThumbRight
            ButtonBits.buttonThumbLU -> ControllerButton.LeftThumbUp
            ButtonBits.buttonThumbLD -> ControllerButton.LeftThumbDown
            ButtonBits.buttonThumbRU -> ControllerButton.RightThumbUp
            ButtonBits.buttonThumbRD -> ControllerButton.RightThumbDown
            ButtonBits.buttonThumbLClick -> ControllerButton.LeftThumbClick
            ButtonBits.buttonThumbRClick -> ControllerButton.RightThumbClick
            ButtonBits.buttonThumbLTouch -> ControllerButton.LeftThumbTouch
            ButtonBits.buttonThumbRTouch -> ControllerButton.RightThumbTouch
            ButtonBits.buttonATouch -> ControllerButton.ATouch
            ButtonBits.buttonBTouch -> ControllerButton.BTouch
            ButtonBits.buttonXTouch -> ControllerButton.XTouch
            ButtonBits.buttonYTouch -> ControllerButton.YTouch
            ButtonBits.buttonTriggerLTouch -> ControllerButton.LeftTriggerTouch
            ButtonBits.buttonTriggerRTouch -> ControllerButton.RightTriggerTouch
            ButtonBits.buttonThumbLRest -> ControllerButton.LeftThumbRest
            ButtonBits.buttonThumbRRest -> ControllerButton.RightThumbRest
            ButtonBits.buttonMenu -> ControllerButton.MenuButton
            ButtonBits.buttonSystem -> ControllerButton.SystemButton
            else -> TODO("unhandled changed value ${changed.toString()}")
          }
      // hitInfo and scene are passed through unchanged.
      return ButtonDownEventArgs(hitInfo, button, scene)
    }
  }
}
