/*
 * Holds mutable settings for a panel's size, pivot, layer and material, and turns them into a
 * function that builds the panel mesh from a texture. generateSceneMeshCreator returns
 * sceneMeshCreator unchanged when one is set. Otherwise it first rewrites enableLayer,
 * layerConfig, alphaMode, panelShader and forceSceneTexture from the layer settings, then picks
 * one of four creator fields by panelShapeType. panelSceneMaterial reads alphaMode and
 * panelShader, so it reflects the layer choices only after generateSceneMeshCreator or init has
 * run.
 */
package com.meta.spatial.runtime

import app.support.CylinderSurfaceFactory
import app.support.EquirectFullSurfaceFactory
import app.support.EquirectHalfSurfaceFactory
import app.support.PanelMeshFactory
import com.meta.spatial.core.SpatialLogger
import com.meta.spatial.core.Vector3

/**
 * Covers the four casts of the factory objects below to function types; their generic parameter
 * types are not checked at runtime.
 */
@Suppress("UNCHECKED_CAST")
open class PanelShapeConfig(
    public open var pivotOffsetHeight: Float = 0.5f,
    public open var pivotOffsetWidth: Float = 0.5f,
    public open var fractionOfScreen: Float = 0.5f,
    public open var height: Float = 0.75f,
    public open var width: Float = 1.0f,
    public open var radiusForCylinderOrSphere: Float = MAX_RADIUS,
    public open var unlit: Boolean = true,
    public open var includeGlass: Boolean = true,
    public open var stereoMode: StereoMode = StereoMode.None,
    public open var alphaMode: AlphaMode = AlphaMode.HOLE_PUNCH,
    public open var forceSceneTexture: Boolean = true,
    public open var panelShader: String = "data/shaders/punch/panel",
    public open var sceneMeshCreator:
        ((PanelShapeConfig, SceneTexture) -> SceneMesh)? =
        null,
    public open var layerConfig: LayerConfig? = LayerConfig(),
    public open var panelShapeType: PanelShapeType = PanelShapeType.QUAD,
    public open var enableTransparent: Boolean = true,
    public open var enableLayerFeatheredEdge: Boolean = false,
    public open var layerBlendType: PanelShapeLayerBlendType = PanelShapeLayerBlendType.OPAQUE,
    public open var enableLayer: Boolean = false
) {

  public companion object {
    /**
     * Also the default for radiusForCylinderOrSphere.
     */
    public const val MAX_RADIUS: Float = 100.0f

    /** The panel material of [config] for [texture], as the shape factories name it. */
    public fun A00(config: PanelShapeConfig, texture: SceneTexture): SceneMaterial =
        config.panelSceneMaterial(texture)
  }

  @JvmField
  public val quadCreator: (PanelShapeConfig, SceneTexture) -> SceneMesh = PanelMeshFactory as (PanelShapeConfig, SceneTexture) -> SceneMesh
  @JvmField
  public val cylinderCreator: (PanelShapeConfig, SceneTexture) -> SceneMesh =
      CylinderSurfaceFactory as (PanelShapeConfig, SceneTexture) -> SceneMesh
  @JvmField
  public val equirectCreator: (PanelShapeConfig, SceneTexture) -> SceneMesh =
      EquirectFullSurfaceFactory as (PanelShapeConfig, SceneTexture) -> SceneMesh
  @JvmField
  public val equirect180Creator:
      (PanelShapeConfig, SceneTexture) -> SceneMesh =
      EquirectHalfSurfaceFactory as (PanelShapeConfig, SceneTexture) -> SceneMesh

  /**
   * Builds the material from the current alphaMode and panelShader. Because layerConfig defaults
   * to LayerConfig(), the preprocess branch is taken only when layerConfig was set to null
   * explicitly and the blend type is ALPHA_BLEND.
   */
  internal fun panelSceneMaterial(texture: SceneTexture): SceneMaterial {
    val result = SceneMaterial(texture, alphaMode, panelShader)
    if (layerBlendType == PanelShapeLayerBlendType.ALPHA_BLEND &&
        !enableLayer &&
        layerConfig == null) {
      // Alpha-blended panels without a layer are drawn in the preprocess pass
      result.setSortOrder(SortOrder.PREPROCESS)
    }
    return result
  }

  /**
   * Extents are measured from the pivot: width 1.0 with pivotOffsetWidth 0.5 gives x from -0.5 to
   * 0.5, and height 0.75 gives y from -0.375 to 0.375; the box is far thinner in z than the panel
   * bounds below.
   */
  private fun boxPositionMin(): Vector3 =
      Vector3(width * -pivotOffsetWidth, height * -pivotOffsetHeight, -0.00001f)

  private fun boxPositionMax(): Vector3 =
      Vector3(width * (1.0f - pivotOffsetWidth), height * (1.0f - pivotOffsetHeight), 0.00001f)

  private fun panelPositionMin(): Vector3 =
      Vector3(width * -pivotOffsetWidth, height * -pivotOffsetHeight, -0.001f)

  private fun panelPositionMax(): Vector3 =
      Vector3(width * (1.0f - pivotOffsetWidth), height * (1.0f - pivotOffsetHeight), 0.001f)

  public fun generateSceneMeshCreator(): (PanelShapeConfig, SceneTexture) -> SceneMesh {
    /* If a sceneMeshCreator has been set, use it; otherwise pick one for the panel shape type.
    A panel shape can have a layer. In this case we want to set an alpha blend mode
    for correctly handling alpha */
    val creator = sceneMeshCreator
    if (creator != null) {
      return creator
    }
    // Turning on enableLayer without a config supplies a default one, so the branch below runs.
    if (enableLayer && layerConfig == null) {
      layerConfig = LayerConfig()
    }
    // Any non-null config forces enableLayer on; with the defaults this branch always runs.
    if (layerConfig != null) {
      enableLayer = true
      var blendType = layerBlendType
      // Transparent opaque layers are handled like masked ones
      if (blendType == PanelShapeLayerBlendType.OPAQUE && enableTransparent) {
        blendType = PanelShapeLayerBlendType.MASKED
      }
      // Example: OPAQUE with enableTransparent true was turned into MASKED above, so it reaches
      // MASKED_HOLE_PUNCH and the panel_alpha shader, not this branch.
      if (blendType == PanelShapeLayerBlendType.OPAQUE) {
        if (enableLayerFeatheredEdge) {
          alphaMode = AlphaMode.TRANSLUCENT_HOLE_PUNCH
          panelShader = "data/shaders/punch/panel_edge"
        } else {
          alphaMode = AlphaMode.HOLE_PUNCH
          panelShader = "data/shaders/punch/punch"
        }
      } else {
        var validBlendType = true
        when (blendType) {
          PanelShapeLayerBlendType.MASKED -> {
            forceSceneTexture = true
            alphaMode = AlphaMode.MASKED_HOLE_PUNCH
          }
          PanelShapeLayerBlendType.ALPHA_BLEND -> {
            forceSceneTexture = true
            alphaMode = AlphaMode.TRANSLUCENT_HOLE_PUNCH
          }
          else -> {
            SpatialLogger.error(SpatialLogger.Category.PANEL) { "Invalid overlay blend type" }
            validBlendType = false
          }
        }
        if (validBlendType) {
          panelShader = "data/shaders/punch/panel_alpha"
          // The feathered-edge shader replaces panel_alpha for both MASKED and ALPHA_BLEND.
          if (enableLayerFeatheredEdge) {
            panelShader = "data/shaders/punch/panel_feather"
          }
        }
      }
    }
    // Exhaustive over PanelShapeType, so there is no fallback creator.
    return when (panelShapeType) {
      PanelShapeType.QUAD -> {
        quadCreator
      }
      PanelShapeType.CYLINDER -> {
        cylinderCreator
      }
      PanelShapeType.EQUIRECT -> {
        equirectCreator
      }
      PanelShapeType.EQUIRECT180 -> {
        equirect180Creator
      }
    }
  }

  /**
   * Called only for its side effects on the layer and material fields; the returned creator is
   * discarded.
   */
  public fun init() {
    generateSceneMeshCreator()
  }
}
