/*
 * Creates panels whose Android SurfaceView surface is handed to a caller-supplied consumer. For
 * each entity, the creator builds settings and turns them into config options stamped with the
 * registration id. It then creates a PanelSceneObject in the scene object scene, hides the entity
 * and runs the optional setup hook. Last, it registers a surface callback.
 */
package com.meta.spatial.toolkit

import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.meta.spatial.core.Entity
import com.meta.spatial.core.SpatialContext
import com.meta.spatial.runtime.PanelSceneObject
import com.meta.spatial.runtime.Scene

/**
 * PanelRegistration whose panel surface is handed to [surfaceConsumer] once it is created.
 */
public class ReadableVideoSurfacePanelRegistration(
  registrationId: Int,
  private val surfaceConsumer: (Entity, Surface) -> Unit,
  private val settingsCreator: (Entity) -> ReadableMediaPanelSettings,
  private val panelSetup: (PanelSceneObject, Entity) -> Unit = { _, _ -> },
) : PanelRegistration(registrationId, {}) {
  // Returns a per-entity factory. It sets forceSceneTexture again after the settings so no
  // modifier can clear it, and it throws if the panel's surface is not a SurfaceView.
  override fun panelCreator(
    scene: Scene,
    context: SpatialContext,
  ): (Entity) -> PanelSceneObject = { entity ->
    val settings = settingsCreator(entity)
    val panelOptions = settings.toPanelConfigOptions()

    panelOptions.registrationId = registrationId
    panelOptions.forceSceneTexture = true

    val sceneObjectSystem = context.getSystem<SceneObjectSystem>()

    val panel =
      PanelSceneObject(
        context,
        panelOptions,
        sceneObjectSystem.getSceneObjectScene(),
        entity,
      )
    entity.setComponent(Visible(false))
    panel.isEnabled.set(true)
    panelSetup(panel, entity)

    (panel.getSurface() as? SurfaceView)?.let { view ->
      view.holder.addCallback(
        object : SurfaceHolder.Callback {
          // Runs each time the holder creates a surface, so one entity can reach the consumer more
          // than once if its surface is recreated. Changes and destruction are ignored.
          override fun surfaceCreated(holder: SurfaceHolder) {
            surfaceConsumer(entity, view.holder.surface)
          }

          override fun surfaceChanged(
            holder: SurfaceHolder,
            format: Int,
            width: Int,
            height: Int,
          ) {}

          override fun surfaceDestroyed(holder: SurfaceHolder) {}
        }
      )
    } ?: error("Missing surface from PanelSceneObject for $entity.")
    panel
  }
}
