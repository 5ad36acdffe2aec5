/*
 * On each execute, checks every local, active controller entity and calls
 * backButtonPressedCallback when bit 2 of its buttons has just been released.
 */
package com.meta.spatial.androidcontrols

import app.support.ControllerFilter
import app.support.NoOpCallback
import app.support.QueryHelper
import com.meta.spatial.core.Query
import com.meta.spatial.core.SystemBase
import com.meta.spatial.toolkit.Controller

class AndroidControlsSystem(
    val backButtonPressedCallback: () -> Unit = NoOpCallback,
) : SystemBase() {
  override fun execute() {
    for (entity in QueryHelper.entitiesMatching(Query, ControllerFilter)) {
      if (!entity.isLocal()) continue
      val controller = entity.getComponent<Controller>()
      if (!controller.isActive) continue
      val buttonState = controller.buttonState
      val changedButtons = controller.changedButtons
      // bit 2 changed this frame and is no longer held
      val bPressed =
          (changedButtons and 2) != 0 && (buttonState and 2) == 0
      // The callback fires once for each controller that released the button, so two local
      // controllers releasing it in the same frame trigger it twice.
      if (bPressed) {
        backButtonPressedCallback()
      }
    }
  }
}
