/*
 * Builds a panel's visible geometry from a PanelShapeConfig and a PanelSurface. On construction it
 * replaces the owning scene object's mesh with one textured from the surface, then, when the
 * config has a layerConfig, adds a compositor layer (quad, cylinder or equirect) fed by the
 * surface's swapchain. The layer property owns the current layer, destroying the previous one
 * whenever it is reassigned. resize swaps in a new surface and rebuilds the layer, and scale is
 * forwarded to whatever layer is live.
 */
package com.meta.spatial.runtime

import android.graphics.Color
import com.meta.spatial.core.Vector3
import kotlin.math.max

public class PanelShape
constructor(
    scene: Scene,
    public val config: PanelShapeConfig,
    panelSurface: PanelSurface,
    public val sceneObject: SceneObject
) {
  public var scale: Vector3 = Vector3(1f, 1f, 1f)
    set(value) {
      field = value
      // Only the layer that exists at the time of assignment receives the new scale.
      layer?.setScale(value)
    }

  public var layer: SceneLayer? = null
    set(value) {
      // Reassigning destroys the old layer first, so rebuilding in applyLayer never leaves a stale
      // layer alive.
      field?.destroy()
      field = value
    }

  /** [layer] under the name the media controls use. */
  public val A02: SceneLayer?
    get() = layer

  public var panelSurface: PanelSurface = panelSurface

  init {
    // A surface without a texture still gets a mesh, drawn with a transparent texture.
    val texture =
        panelSurface.texture
            ?: SceneTexture(Color.valueOf(Color.TRANSPARENT), SamplerConfig())
    // The existing mesh is destroyed before a new one is set, so a reshape does not leak the
    // previous mesh.
    sceneObject.mesh?.destroy()
    sceneObject.setSceneMesh(config.generateSceneMeshCreator().invoke(config, texture), "panel")
    layer = null
    applyLayer(config, scene, sceneObject)
  }

  private fun applyLayer(config: PanelShapeConfig, scene: Scene, sceneObject: SceneObject) {
    config.layerConfig?.let { layerConfig ->
      val swapchain = panelSurface.swapchain!!
      // A typed layerConfig picks the geometry directly; any other layerConfig falls back to
      // panelShapeType. A typed cylinder caps its arc at PI, while the fallback allows up to 2 PI.
      val layer =
          when (layerConfig) {
            is QuadLayerConfig -> quadLayer(config, scene, swapchain, sceneObject)
            is CylinderLayerConfig ->
                cylinderLayer(
                    config,
                    scene,
                    swapchain,
                    sceneObject,
                    layerConfig.radius,
                    config.width,
                    Math.PI.toFloat(),
                )
            is EquirectLayerConfig ->
                equirectLayer(
                    scene,
                    swapchain,
                    sceneObject,
                    layerConfig.radius,
                    layerConfig.centralHorizontalAngle,
                    layerConfig.upperVerticalAngle,
                    layerConfig.lowerVerticalAngle,
                    config,
                )
            else ->
                when (config.panelShapeType) {
                  PanelShapeType.QUAD -> quadLayer(config, scene, swapchain, sceneObject)
                  PanelShapeType.CYLINDER ->
                      cylinderLayer(
                          config, scene, swapchain, sceneObject, config.radiusForCylinderOrSphere,
                          config.width, (2.0 * kotlin.math.PI).toFloat())
                  PanelShapeType.EQUIRECT ->
                      equirectLayer(
                          scene,
                          swapchain,
                          sceneObject,
                          config.radiusForCylinderOrSphere,
                          (2.0 * kotlin.math.PI).toFloat(),
                          kotlin.math.PI.toFloat() / 2.0f,
                          -kotlin.math.PI.toFloat() / 2.0f,
                          config,
                      )
                  PanelShapeType.EQUIRECT180 ->
                      equirectLayer(
                          scene,
                          swapchain,
                          sceneObject,
                          config.radiusForCylinderOrSphere,
                          kotlin.math.PI.toFloat(),
                          kotlin.math.PI.toFloat() / 2.0f,
                          -kotlin.math.PI.toFloat() / 2.0f,
                          config)
                }
          }
      // Assigning through the setter destroys any layer built by an earlier call, such as the one
      // before a resize.
      this.layer = layer
      layer.apply {
        layerConfig.alphaBlend?.let { this.setAlphaBlend(it) }
        layerConfig.colorScaleBias?.let { this.setColorScaleBias(it.scale, it.bias) }
        this.setSecure(layerConfig.secure)
        this.setFilters(layerConfig.filters)
        // A zIndex of 0 is left at the layer's default.
        if (layerConfig.zIndex != 0) this.setZIndex(layerConfig.zIndex)
      }
    }
  }

  private fun quadLayer(
      config: PanelShapeConfig,
      scene: Scene,
      swapchain: SceneSwapchain,
      sceneObject: SceneObject
  ) =
      SceneQuadLayer(
          scene,
          swapchain,
          config.width,
          config.height,
          config.pivotOffsetWidth,
          config.pivotOffsetHeight,
          config.stereoMode,
          sceneObject,
      )

  private fun cylinderLayer(
      config: PanelShapeConfig,
      scene: Scene,
      swapchain: SceneSwapchain,
      sceneObject: SceneObject,
      radius: Float,
      arcLength: Float,
      rad: Float
  ): SceneCylinderLayer {
    // The radius is raised if needed so that the arc spans at most the given angle
    val cylinderRadius = max(radius, arcLength / rad)
    // Example: radius 1, arcLength 4, rad PI gives max(1, 4/PI≈1.273) = 1.273, so the central
    // angle is 4/1.273 = PI. With radius 2, the radius stays 2 and the angle is 2. The aspect
    // ratio is arcLength over height, e.g. 4/2 = 2.
    return SceneCylinderLayer(
        scene,
        swapchain,
        cylinderRadius,
        arcLength / cylinderRadius,
        arcLength / config.height,
        config.pivotOffsetWidth,
        config.pivotOffsetHeight,
        config.stereoMode,
        sceneObject,
    )
  }

  private fun equirectLayer(
      scene: Scene,
      swapchain: SceneSwapchain,
      sceneObject: SceneObject,
      radius: Float,
      centralHorizontalAngle: Float,
      upperVerticalAngle: Float,
      lowerVerticalAngle: Float,
      config: PanelShapeConfig
  ) =
      SceneEquirectLayer(
          scene,
          swapchain,
          radius,
          centralHorizontalAngle,
          upperVerticalAngle,
          lowerVerticalAngle,
          config.pivotOffsetWidth,
          config.pivotOffsetHeight,
          config.stereoMode,
          sceneObject,
      )

  public fun destroy() {
    layer?.destroy()
    layer = null
  }

  // Does not rebuild the mesh; only its first material's albedo is switched, and only when the new
  // surface has a texture.
  public fun resize(scene: Scene, newPanelSurface: PanelSurface) {
    val texture = newPanelSurface.texture
    if (texture != null) {
      // Update the material's albedo texture if we have materials
      sceneObject.getMaterials()?.firstOrNull()?.apply { this.setAlbedoTexture(texture) }
    }
    // Must be assigned before applyLayer, which reads the swapchain from panelSurface.
    panelSurface = newPanelSurface
    applyLayer(config, scene, sceneObject)
  }
}
