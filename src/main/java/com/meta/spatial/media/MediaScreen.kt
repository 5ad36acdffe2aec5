/*
 * Owns what puts media in the scene: entity is the posed root, window is the mesh child, and
 * presenter is the holder of the swapchain drawer. Callers load a presenter, draw the window, then
 * attach the click listener, because updateClickListener does nothing until a window exists.
 * applyFade combines controls visibility and media fade whenever either one changes. destroy tears
 * down the presenter, then the window, then the root entity.
 */
package com.meta.spatial.media

import android.graphics.Color
import app.support.ProjectionType
import com.meta.spatial.core.Entity
import com.meta.spatial.core.Pose
import com.meta.spatial.core.SystemManager
import com.meta.spatial.runtime.BlendFactor
import com.meta.spatial.runtime.HitInfo
import com.meta.spatial.runtime.InputListener
import com.meta.spatial.runtime.LayerAlphaBlend
import com.meta.spatial.runtime.SamplerConfig
import com.meta.spatial.runtime.Scene
import com.meta.spatial.runtime.SceneMesh
import com.meta.spatial.runtime.SceneObject
import com.meta.spatial.runtime.SceneSwapchain
import com.meta.spatial.runtime.SceneTexture
import com.meta.spatial.runtime.StereoMode
import com.meta.spatial.toolkit.MeshCreationSystem
import com.meta.spatial.toolkit.SceneObjectSystem
import com.meta.spatial.toolkit.Transform
import com.meta.spatial.toolkit.TransformParent

/**
 * The screen a player shows its media on: an entity at the player's pose, the window mesh of its
 * [projection] in front of the viewer (rect or cylinder) or around it (panorama, 360), and the
 * [MediaPresenter] that draws a swapchain's frames there. Clicks on the window reach the controls.
 */
class MediaScreen(
    private val systemManager: SystemManager,
    private val scene: Scene,
    pose: Pose,
    projection: Projection,
) {
  /**
   * Changed only by updateScreenProjection; drawWindow, the click mesh and resizePresenter read it
   * on each call.
   */
  var projection: Projection = projection
    private set

  /** Root of the screen; the window and the presenter hang below it. */
  val entity: Entity = Entity.create(listOf(TransformParent(Entity.nullEntity()), Transform(pose)))

  /** The window mesh entity, once [drawWindow] ran. */
  var window: Entity? = null
    private set

  /**
   * Replaced whenever MediaPresenter.load returns a different holder.
   */
  internal var presenter: Utils.FutureUsable<MediaPresenter?> = Utils.FutureUsable()
    private set

  /**
   * Stereo mode of the last loaded media, which resizePresenter passes on.
   */
  private var stereoMode: StereoMode = StereoMode.None
  private var controlsVisible = false
  private var fade = 1f
  /**
   * -1 means no listener is registered yet; updateClickListener keeps at most one registered.
   */
  private var clickListenerId: Long = -1

  /**
   * Does not redraw anything: call drawWindow afterward for the window to take the new shape.
   */
  fun updateScreenProjection(projection: Projection) {
    this.projection = projection
  }

  /**
   * Presents [swapchain] with the projection and stereo mode; true when a new presenter was made,
   * false when the current one already shows it.
   */
  fun loadMediaPresenter(
      swapchain: SceneSwapchain,
      projection: Projection,
      stereoMode: StereoMode,
      onMediaPresent: (() -> Unit)?,
  ): Boolean {
    val loaded =
        MediaPresenter.load(
            presenter, systemManager, scene, entity, projection.distance, swapchain, projection, stereoMode, null)
    // Compares by identity: only a different holder from load counts as a new presenter.
    val isNew = loaded !== presenter
    presenter = loaded
    this.stereoMode = stereoMode
    if (onMediaPresent != null) {
      loaded.use { onMediaPresent() }
    }
    return isNew
  }

  /** Draws the window of the current projection in the given color. */
  fun drawWindow(red: Float, green: Float, blue: Float) {
    // The window entity is created once as a child of entity and then reused, so later calls only
    // swap its mesh.
    val windowEntity =
        window ?: Entity.create(listOf(TransformParent(entity), Transform())).also { window = it }
    systemManager.findSystem<MeshCreationSystem>().meshManager.setMeshForEntityDirectly(
        windowEntity, windowMesh(SceneTexture(Color.valueOf(red, green, blue), SamplerConfig())))
  }

  /**
   * RECT and CYLINDER both get the rect mesh because mode groups them as Projected. Among
   * immersive types only PANORAMA gets the pano mesh; the rest get a skybox of SKYBOX_RADIUS.
   */
  private fun windowMesh(texture: SceneTexture): SceneMesh =
      when (projection.mode) {
        ScreenMode.Projected -> Utils.getRectScreenMesh(texture, projection)
        ScreenMode.Immersive360 ->
            if (projection.type == ProjectionType.PANORAMA) Utils.getPanoScreenMesh(texture, projection)
            else Utils.getSkyboxMesh(SKYBOX_RADIUS)
      }

  /** The window's click listener, under the name app/support/CallbackDispatcher.kt (case 3) uses. */
  val A07: InputListener =
      object : InputListener {
        // Every click on the window, wherever it lands, reaches the current controls as a media
        // screen click.
        override fun onClick(receiver: SceneObject, hitInfo: HitInfo, sourceOfInput: Entity) {
          MediaControlsManager.use { it.controls.use { controls -> controls.onMediaScreenClicked() } }
        }
      }

  /** Clicks on the window go to the controls as media screen clicks. */
  fun updateClickListener() {
    // With no window there is nothing to click, so drawWindow must run first.
    val windowEntity = window ?: return
    // The scene object arrives asynchronously, and the old listener is removed before the new one
    // is added, so repeated calls leave only one listener.
    systemManager.findSystem<SceneObjectSystem>().getSceneObject(windowEntity)?.thenAccept { sceneObject ->
      if (clickListenerId >= 0) {
        sceneObject.removeInputListener(clickListenerId)
      }
      clickListenerId = sceneObject.addInputListener(A07)
    }
  }

  fun setControlsVisible(visible: Boolean) {
    controlsVisible = visible
    applyFade()
  }

  fun setFade(fadeLevel: Float) {
    fade = fadeLevel
    applyFade()
  }

  private fun applyFade() {
    // Controls alpha is all or nothing while the media fade keeps its level; for example, hidden
    // controls at fade 0.5 pass 0 and 0.5.
    val controlsAlpha = if (controlsVisible) 1f else 0f
    presenter.use { it?.setFade(controlsAlpha, fade) }
  }

  /** Fits the presenter to a video frame of the given size and pixel aspect. */
  fun resizePresenter(width: Int, height: Int, pixelWidthHeightRatio: Float) {
    presenter.use { it?.resize(width, height, pixelWidthHeightRatio, projection.type, stereoMode, false) }
  }

  /** Moves the screen in front of the viewer's head. */
  fun recenter() {
    recenter(Utils.getHeadPose(true, false))
  }

  fun recenter(pose: Pose) {
    entity.setComponent(Transform(pose))
  }

  fun destroy() {
    // A presenter that is not yet usable is halted instead of destroyed.
    if (presenter.isUsable()) {
      presenter.use { it?.destroy() }
    } else {
      presenter.haltUse()
    }
    window?.destroy()
    entity.destroy()
  }

  companion object {
    /** A black window mesh of the screen's projection for an entity (CallbackDispatcher case 2). */
    @JvmStatic
    fun A01(screen: MediaScreen, entity: Entity): SceneMesh = screen.windowMesh(SceneTexture(Color.valueOf(0f, 0f, 0f), SamplerConfig()))

    /** Share of the field of view a spatial screen fills. */
    const val SPATIAL_FOV_FACTOR = 1f

    /**
     * Radius of the skybox mesh used for immersive media that is not a panorama.
     */
    const val SKYBOX_RADIUS = 100f

    /** Blend of layers over passthrough: the layer's alpha over what the cameras show. */
    val PASSTHROUGH_ALPHA_BLEND =
        LayerAlphaBlend(
            BlendFactor.SRC_ALPHA,
            BlendFactor.ONE_MINUS_SRC_ALPHA,
            BlendFactor.ONE,
            BlendFactor.ONE_MINUS_SRC_ALPHA)

  }
}
