/*
 * Builds the per-entity factory for a registration that lacks its own panelCreator. For each
 * entity it runs validate, then init, and only then reads the config options. The first non-null
 * content source decides which PanelSceneObject constructor is used, and the panel modifiers then
 * run on the finished panel in list order.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.Entity
import com.meta.spatial.core.SpatialContext
import com.meta.spatial.runtime.PanelSceneObject
import com.meta.spatial.runtime.Scene

/**
 * The creator of a registration without its own panelCreator: per entity it runs the
 * registration's init, builds the options from its config modifiers, makes the panel from the one
 * content source set (activity class, intent, layout or view creator) and applies its panel
 * modifiers.
 */
internal fun PanelRegistration.createDefaultPanelCreator(
    scene: Scene,
    context: SpatialContext,
    registration: PanelRegistration,
): (Entity) -> PanelSceneObject = { entity ->
  registration.validate()
  registration.init(registration, entity)
  val options = registration.configOptions()
  val activityClass = registration.activityClass
  val intent = registration.panelIntent
  val layoutId = registration.layoutResourceId
  val viewCreator = registration.viewCreator
  val panel =
      when {
        // Sources are checked in order: activityClass, panelIntent, layoutResourceId, viewCreator.
        // For example, a registration with both a layout id and a viewCreator gets the layout.
        activityClass != null -> PanelSceneObject(scene, context, activityClass, entity, options)
        intent != null -> PanelSceneObject(scene, context, intent, entity, options)
        layoutId != null -> PanelSceneObject(scene, context, layoutId, entity, options)
        viewCreator != null -> PanelSceneObject(scene, context, entity, options, viewCreator)
        else ->
            throw IllegalStateException(
                "PanelRegistration ${registration.registrationId} has no activityClass, panelIntent, " +
                    "layoutResourceId, viewCreator or panelCreator")
      }
  registration.panelModifiers.forEach { it(panel) }
  panel
}
