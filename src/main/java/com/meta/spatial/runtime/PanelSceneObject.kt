package com.meta.spatial.runtime

import android.content.Context
import android.content.Intent
import android.view.Surface
import android.view.View
import com.meta.spatial.core.Entity
import com.meta.spatial.core.SpatialContext
import com.meta.spatial.core.SpatialLogger
import com.meta.spatial.core.SpatialLogger.Category
import com.meta.spatial.core.SpatialLogger.Level
import com.meta.spatial.core.SpatialLogger.ScopedLogger
import com.meta.spatial.core.Vector3

/** Scene object that renders a panel surface and can have a panel display attached to it. */
public class PanelSceneObject : SceneObject {

  private var panelSurface: PanelSurface
  private var panelShape: PanelShape
  internal var panelDisplay: PanelDisplay? = null
  /**
   * -1 marks that no input listener is registered; detachDisplay resets it to this value.
   */
  private var inputListenerId: Long = -1

  public constructor(
      scene: Scene,
      ent: Entity?,
      config: PanelConfigOptions = PanelConfigOptions(),
  ) : super(scene, ent) {
    // Overrides must land in config before createSurface, because the pixel size of the surface is
    // computed from config width and height.
    applyDimensionOverrides(ent, config)
    panelSurface = createSurface(config)
    panelShape = PanelShape(scene, config, panelSurface, this)
  }

  /**
   * Creates a panel whose view is inflated from the given layout resource.
   *
   * @param scene the scene
   * @param layoutId the layout resource to inflate
   * @param ent the entity to attach the panel to. This is optional.
   * @param config a variety of options that can be used to configure the panel
   */
  public constructor(
      scene: Scene,
      context: SpatialContext,
      layoutId: Int,
      ent: Entity?,
      config: PanelConfigOptions = PanelConfigOptions(),
      createDisplay: (
          spatialContext: SpatialContext,
          panelSurface: PanelSurface,
          init: (Context) -> View,
          options: PanelConfigOptions) -> PanelDisplay =
          ::createViewDisplay,
  ) : this(scene, context, ent, config, { View.inflate(it, layoutId, null) }, createDisplay)

  /**
   * Creates a panel that displays the activity started by the given intent.
   *
   * @param scene the scene
   * @param intent the intent that starts the activity
   * @param ent the entity to attach the panel to. This is optional.
   * @param config a variety of options that can be used to configure the panel
   */
  public constructor(
      scene: Scene,
      context: SpatialContext,
      intent: Intent,
      ent: Entity?,
      config: PanelConfigOptions = PanelConfigOptions(),
      createDisplay: (
          spatialContext: SpatialContext,
          panelSurface: PanelSurface,
          intent: Intent,
          options: PanelConfigOptions) -> PanelDisplay =
          ::createActivityDisplay,
  ) : super(scene, ent) {
    applyDimensionOverrides(ent, config)
    panelSurface = createSurface(config)
    // The display is built on panelSurface, so the surface must exist first. This constructor and
    // the one taking init are the ones that attach a display immediately.
    attachDisplay(context, config.clickButtons) {
      createDisplay(context, panelSurface, intent, config)
    }
    panelShape = PanelShape(scene, config, panelSurface, this)
  }

  /**
   * Creates a panel that displays the activity of the given class.
   *
   * @param scene the scene
   * @param clazz the target activity class
   * @param ent the entity to attach the panel to. This is optional.
   * @param config a variety of options that can be used to configure the panel
   */
  public constructor(
      scene: Scene,
      context: SpatialContext,
      clazz: Class<*>,
      ent: Entity?,
      config: PanelConfigOptions = PanelConfigOptions(),
      createDisplay: (
          spatialContext: SpatialContext,
          panelSurface: PanelSurface,
          intent: Intent,
          options: PanelConfigOptions) -> PanelDisplay =
          ::createActivityDisplay,
  ) : this(
      scene,
      context,
      Intent(context, clazz).apply {
        // NEW_TASK lets the activity start from a context that is not an Activity. NO_ANIMATION
        // suppresses the launch transition.
        this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION)
      },
      ent,
      config,
      createDisplay,
  )

  /**
   * Creates a panel whose view is built by the given initializer.
   *
   * @param scene the scene
   * @param ent the entity to attach the panel to. This is optional.
   * @param config a variety of options that can be used to configure the panel
   * @param init a view initializer
   */
  public constructor(
      scene: Scene,
      context: SpatialContext,
      ent: Entity?,
      config: PanelConfigOptions = PanelConfigOptions(),
      init: (Context) -> View,
      createDisplay: (
          spatialContext: SpatialContext,
          panelSurface: PanelSurface,
          init: (Context) -> View,
          options: PanelConfigOptions) -> PanelDisplay =
          ::createViewDisplay,
  ) : super(scene, ent) {
    applyDimensionOverrides(ent, config)
    panelSurface = createSurface(config)
    attachDisplay(context, config.clickButtons) {
      createDisplay(context, panelSurface, init, config)
    }
    panelShape = PanelShape(scene, config, panelSurface, this)
  }

  /**
   * Per-entity overrides replace width and height in the caller's config object. A null entity, or
   * one without an override, leaves config unchanged.
   */
  private fun applyDimensionOverrides(entity: Entity?, config: PanelShapeConfig) {
    config.generateSceneMeshCreator()
    if (entity != null) {
      val dimensions = PanelDimensionsOverrides.overrides[entity]
      if (dimensions != null) {
        config.width = dimensions.x
        config.height = dimensions.y
      }
    }
  }

  /**
   * A layer config selects a swapchain-backed surface. A texture is made only without a layer, or
   * when forceSceneTexture is set. For example, a quad layer without forceSceneTexture gets a
   * swapchain and no texture.
   */
  private fun createSurface(options: PanelConfigOptions): PanelSurface {
    val layer = options.layerConfig
    val useTexture = layer == null || options.forceSceneTexture
    return PanelSurface(
            scene,
            options.calcLayoutWidthInPx(),
            options.calcLayoutHeightInPx(),
            options.mips,
            options.samplerConfig,
            layer != null,
            useTexture,
            options.effectShader,
            layer?.secure ?: false,
        )
        .also { surface ->
          if (SpatialLogger.isLoggable(Level.DEBUG, logger.category)) {
            // The isLoggable check keeps the detail map from being built when DEBUG is off.
            SpatialLogger.log(
                Level.DEBUG,
                logger.category,
                "PanelSceneObject",
                "Surface created",
                mapOf(
                    "surface" to surface.surface?.toString(),
                    "isValid" to surface.surface?.isValid(),
                ),
            )
          }
        }
  }

  /**
   * A panel holds at most one display. A second call logs an error and keeps the existing display
   * and listener.
   */
  public fun attachDisplay(
      context: SpatialContext,
      clickButtons: Int,
      createDisplay: (PanelSurface) -> PanelDisplay,
  ) {
    if (panelDisplay != null) {
      if (SpatialLogger.isLoggable(Level.ERROR, logger.category)) {
        SpatialLogger.log(
            Level.ERROR,
            logger.category,
            "PanelSceneObject",
            "Panel already has a display attached",
            emptyMap(),
        )
      }
      return
    }
    // The new listener is added before the old id is removed. On the first attach the old id is
    // -1.
    panelDisplay = createDisplay(panelSurface)
    val newId = addInputListener(PanelInputListener(context, clickButtons, this.scene))
    removeInputListener(inputListenerId)
    inputListenerId = newId
  }

  /**
   * The shape's layer and the display both use the surface, so they are released before the
   * surface itself.
   */
  override fun destroyInternal() {
    panelShape.destroy()
    detachDisplay()
    panelSurface.destroy()
    mesh?.destroy()
    mesh = null
    super.destroyInternal()
  }

  /**
   * The listener id is reset even when nothing was attached, so a later attachDisplay starts
   * clean.
   */
  public fun detachDisplay() {
    removeInputListener(inputListenerId)
    inputListenerId = -1L
    panelDisplay?.destroy()
    panelDisplay = null
  }

  /**
   * Throws when no display is attached; display() returns null instead.
   */
  public fun getDisplay(): PanelDisplay = panelDisplay!!

  public fun display(): PanelDisplay? = panelDisplay

  public fun getRootView(): View? = panelDisplay?.rootView

  /** Direct access to the internal surface that is being displayed. */
  public fun getSurface(): Surface =
      panelShape.panelSurface.surface
          ?: throw IllegalStateException("Surface accessed after PanelSceneObject was destroyed")

  /**
   * Reads go through panelShape.panelSurface, which resize keeps pointing at the current surface.
   */
  public fun getLayer(): SceneLayer? = panelShape.layer

  public fun getSwapchain(): SceneSwapchain? = panelShape.panelSurface.swapchain

  /** Direct access to the internal texture that is being displayed. */
  public fun getTexture(): SceneTexture? = panelShape.panelSurface.texture

  public fun getPanelShapeConfig(): PanelShapeConfig = panelShape.config

  /** The panel's shape, as the media controls reach its layer. */
  internal val A02: PanelShape
    get() = panelShape

  /**
   * Recreates the panel shape with the given configuration, keeping the current scale.
   *
   * @param shapeConfig the new shape configuration.
   */
  public fun reshape(shapeConfig: PanelShapeConfig) {
    // Recreate with new dimensions
    val scale = panelShape.scale
    // A new PanelShape starts at scale (1, 1, 1), so the old scale is saved first and reapplied.
    panelShape.destroy()
    // The surface is reused; destroy on the old shape only drops its layer.
    panelShape = PanelShape(scene, shapeConfig, this.panelShape.panelSurface, this)
    panelShape.scale = scale
  }

  /**
   * Resizes the panel to the provided dimensions. This will recreate the surface and pass it to the
   * panel display.
   *
   * @param newWidthInPx the new width in pixels
   * @param newHeightInPx the new height in pixels
   */
  public fun resize(newWidthInPx: Int, newHeightInPx: Int) {
    // The local copy lets the null check smart-cast for the rest of the method.
    val panelDisplay = panelDisplay
    if (panelDisplay == null) {
      if (SpatialLogger.isLoggable(Level.WARN, logger.category)) {
        SpatialLogger.log(
            Level.WARN,
            logger.category,
            "PanelSceneObject",
            "Cannot resize panel: no display attached",
            emptyMap(),
        )
      }
      return
    }
    // Every setting except size is copied from the current surface.
    val newPanelWsurface =
        PanelSurface(
            scene,
            newWidthInPx,
            newHeightInPx,
            panelSurface.mips,
            panelSurface.samplerConfig,
            panelSurface.useSwapchain,
            panelSurface.useTexture,
            panelSurface.fragmentShader,
            panelSurface.isProtected,
        )
    // On failure the old surface stays in place and the display is untouched.
    if (newPanelWsurface.surface == null) {
      if (SpatialLogger.isLoggable(Level.WARN, logger.category)) {
        SpatialLogger.log(
            Level.WARN,
            logger.category,
            "PanelSceneObject",
            "Cannot resize panel: failed to create new surface",
            emptyMap(),
        )
      }
      return
    }
    // The display and shape switch to the new surface before the old one is destroyed, so neither
    // is left pointing at a destroyed surface. The DPI is kept unchanged.
    panelDisplay.resize(newPanelWsurface, newWidthInPx, newHeightInPx, panelDisplay.surfaceDPI)
    panelShape.resize(this.scene, newPanelWsurface)
    this.panelSurface.destroy()
    this.panelSurface = newPanelWsurface
  }

  override fun resolveInput() {
    panelDisplay?.resolveInput()
  }

  /**
   * Forwarding the scale to the shape is what scales its compositor layer as well.
   */
  override fun setScale(scale: Vector3) {
    super.setScale(scale)
    panelShape.scale = scale
  }

  /**
   * These accessors mirror the get-prefixed ones above.
   */
  public fun swapchain(): SceneSwapchain? = panelShape.panelSurface.swapchain

  public fun layer(): SceneLayer? = panelShape.layer

  public fun surface(): Surface =
      panelShape.panelSurface.surface
          ?: throw IllegalStateException("Surface accessed after PanelSceneObject was destroyed")

  public fun texture(): SceneTexture? = panelShape.panelSurface.texture

  public fun panelShapeConfig(): PanelShapeConfig = panelShape.config

  internal companion object {
    private val logger = ScopedLogger(Category.PANEL, "PanelSceneObject")
  }
}

private fun createActivityDisplay(
    spatialContext: SpatialContext,
    panelSurface: PanelSurface,
    intent: Intent,
    options: PanelConfigOptions,
): PanelDisplay = PanelDisplay(spatialContext, panelSurface, intent, options)

private fun createViewDisplay(
    spatialContext: SpatialContext,
    panelSurface: PanelSurface,
    init: (Context) -> View,
    options: PanelConfigOptions,
): PanelDisplay = PanelDisplay(spatialContext, panelSurface, init, options)
