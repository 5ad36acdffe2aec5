/*
 * Each run, every entity whose PanelClickState changed drives all panels from PanelCreationSystem
 * at once. A state of PRESS_DOWN sends a hold action, and any other state sends a release action.
 */
package com.meta.spatial.toolkit

import app.support.PanelClickHoldAction
import app.support.PanelClickReleaseAction
import com.meta.spatial.core.Query
import com.meta.spatial.core.SystemBase
import com.meta.spatial.core.Vector2
import com.meta.spatial.core.Vector3

/**
 * Presses or releases every panel when a [PanelClickState] changes: PRESS_DOWN sends each panel a
 * held button at its centre, any other state the release.
 */
class PanelClickSystem : SystemBase() {
  override fun execute() {
    for (entity in Query.where { changed(PanelClickState.id) }.eval()) {
      val pressed = entity.getComponent<PanelClickState>().clickState == ClickState.PRESS_DOWN.ordinal
      // If several entities changed in one run, each sweep reaches every panel, and the state of
      // the last one is applied last.
      systemManager.findSystem<PanelCreationSystem>().forEachPanel { panel, sceneObject ->
        if (pressed) PanelClickHoldAction(panel, sceneObject) else PanelClickReleaseAction(panel, sceneObject)
      }
    }
  }
}

/** The hit of a simulated panel click: the panel's centre. */
object PanelClickSystemKt {
  @JvmField val A00: Vector2 = Vector2(0.5f, 0.5f)
  @JvmField val A01: Vector3 = Vector3(0f, 0f, 0f)
}
