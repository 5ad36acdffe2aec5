/*
 * Registers panels whose content is a video Surface, building each entity's panel through
 * createMediaPanel.
 */
package com.meta.spatial.toolkit

import android.view.Surface

import com.meta.spatial.core.Entity
import com.meta.spatial.core.SpatialContext
import com.meta.spatial.runtime.PanelSceneObject
import com.meta.spatial.runtime.Scene

/**
 * [PanelRegistration] for creating VideoSurfacePanels.
 */
class VideoSurfacePanelRegistration(
  panelId: Int,
  private val surfaceConsumer: (Entity, Surface) -> Unit,
  private val settingsCreator: (Entity) -> MediaPanelSettings,
  private val panelSetup: (PanelSceneObject, Entity) -> Unit = { _, _ -> },
) : PanelRegistration(panelId, { _, _ -> }) {
  // The superclass gets a no-op setup, and panelSetup is instead handed to createMediaPanel along
  // with the other callbacks.
  override fun panelCreator(scene: Scene, context: SpatialContext): (Entity) -> PanelSceneObject {
    return { entity -> createMediaPanel(scene, entity, surfaceConsumer, settingsCreator, panelSetup) }
  }
}
