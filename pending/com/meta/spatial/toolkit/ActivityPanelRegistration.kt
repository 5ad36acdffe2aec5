/*
 * Registers a panel layout whose scene object is built per entity from caller lambdas: settings
 * and class come from the entity, then an optional setup hook adjusts the constructed
 * PanelSceneObject.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.Entity
import com.meta.spatial.core.SpatialContext
import com.meta.spatial.runtime.PanelSceneObject
import com.meta.spatial.runtime.Scene

class ActivityPanelRegistration(
  layoutDefinitionId: Int,
  private val classIdCreator: (Entity) -> Class<*>,
  private val settingsCreator: (Entity) -> PanelSettings,
  private val panelSetup: ((PanelSceneObject, Entity) -> Unit) = { _, _ -> },
) : PanelRegistration(layoutDefinitionId) {
  // The returned lambda calls the hooks afresh for every entity, and panelSetup does nothing
  // unless one is passed.
  public override fun panelCreator(scene: Scene, context: SpatialContext): (entity: Entity) -> PanelSceneObject =
  { entity ->
    val settings = settingsCreator(entity)
    val panelSceneObject = PanelSceneObject(scene, context, classIdCreator(entity), entity, settings)
    panelSetup(panelSceneObject, entity)
    panelSceneObject
  }
}
