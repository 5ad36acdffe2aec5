package com.meta.spatial.media

import app.support.ProjectionType
import support.ValueHolder

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.FrameLayout

import com.meta.spatial.core.Entity
import com.meta.spatial.core.Pose
import com.meta.spatial.core.Quaternion
import com.meta.spatial.core.SpatialContext
import com.meta.spatial.core.SystemManager
import com.meta.spatial.core.Vector3
import com.meta.spatial.core.Vector4
import com.meta.spatial.media.Utils.FutureUsable
import app.support.MediaControlsView
import com.meta.spatial.media.layout.ActivityPlayerControls
import com.meta.spatial.runtime.AlphaMode
import com.meta.spatial.runtime.InputListener
import com.meta.spatial.runtime.LayerConfig
import com.meta.spatial.runtime.PanelConfigOptions
import com.meta.spatial.runtime.PanelDisplay
import com.meta.spatial.runtime.PanelSceneObject
import com.meta.spatial.runtime.PanelShapeType
import com.meta.spatial.runtime.Scene
import com.meta.spatial.runtime.SceneMaterial
import com.meta.spatial.runtime.SceneMesh
import com.meta.spatial.toolkit.Grabbable
import com.meta.spatial.toolkit.GrabbableSystem
import com.meta.spatial.toolkit.GrabbableType
import com.meta.spatial.toolkit.MeshCollision
import com.meta.spatial.toolkit.Panel
import com.meta.spatial.toolkit.Transform
import com.meta.spatial.toolkit.TransformParent

import java.util.concurrent.CompletableFuture

import kotlin.math.min

class MediaControlsManager
private constructor(
    private val scene: CompletableFuture<Scene>,
    private val systemManager: SystemManager,
    private val spatialContext: SpatialContext,
    private val panelFactory: (entityId: Int, setupEntity: (Entity) -> PanelSceneObject) -> Unit,
    private var controlsFactory:
        (
            MediaControlsManager,
            Context,
            ValueHolder<out MediaPlayer>,
            IMediaControls.Listener,
        ) -> View,
) {
  companion object {
    private val future: FutureUsable<MediaControlsManager> = FutureUsable()
    /**
     * Should be called after [create] to use the manager.
     *
     * ```
     * MediaControlsManager.use { it.loadControls(...) }
     * ```
     */
    fun use(b: (MediaControlsManager) -> Unit) {
      future.use(b)
    }

    /** Creates a [MediaControlsManager] that becomes usable through [use] once its panel is ready. */
    fun create(
        scene: CompletableFuture<Scene>,
        systemManager: SystemManager,
        spatialContext: SpatialContext,
        panelFactory: (entityId: Int, setupEntity: (Entity) -> PanelSceneObject) -> Unit,
        controlsFactory:
            (
                MediaControlsManager,
                Context,
                ValueHolder<out MediaPlayer>,
                IMediaControls.Listener,
            ) -> View,
    ) {
      val manager =
          MediaControlsManager(
              scene,
              systemManager,
              spatialContext,
              panelFactory,
              controlsFactory,
          )
      // The manager becomes usable only after the panel future completes, which happens inside
      // panelFactory's setup callback in createEntity; calls to use before then are deferred by
      // FutureUsable.
      manager.panel.thenRun { future.setUsable(manager, true) }
    }

    /**
     * Creates the manager with the default controls ([MediaControlsView]); [onQuit] runs when the
     * user exits through the controls.
     */
    fun create(
        scene: CompletableFuture<Scene>,
        systemManager: SystemManager,
        spatialContext: SpatialContext,
        panelFactory: (entityId: Int, setupEntity: (Entity) -> PanelSceneObject) -> Unit,
        onQuit: () -> Unit,
    ) {
      create(scene, systemManager, spatialContext, panelFactory) { manager, context, player, listener ->
        MediaControlsView(context, player, listener).also { manager.controls.setUsable(it) }.view
      }
      use { it.quitCallback = onQuit }
    }

    /** Offset subtracted from the screen depth when placing the controls. */
    val CONTROLS_COLLISION_DISTANCE_OFFSET: Float = 0.01f

    /** "Real world" size assumed for the controls panel. */
    val CONTROLS_PROJECTION: Projection = Projection(ProjectionType.RECT, 0f, 0f, 0f, 0f)

    /** The DPI used for lay out within the controls panel. */
    val CONTROLS_DPI: Int = PanelConfigOptions.A0R * 2 / 3
  }

  /**
   * Creates the immersive root entity and the controls panel entity, and returns the panel entity.
   */
  private fun createEntity(): Entity {
    val rootEntity = Entity.create()
    rootEntity.setComponents(
        listOf(
            TransformParent(Entity.nullEntity()),
            Transform(),
        )
    )
    immersiveRoot = rootEntity
    // Set before the panel entity is created so the grab system already has this value when the
    // panel's Grabbable is added.
    systemManager.findSystem<GrabbableSystem>().A00 = 196
    val panelEntity = Entity.create()
    val panelId = panelEntity.id.toInt()
    // panel is completed from this callback; if panelFactory never invokes it, every panel.get()
    // below blocks forever.
    panelFactory(panelId) {
      // scene.get() is used here and in getPanelConfig; it is not expected to block here because
      // createEntity runs from scene.thenApply.
      PanelSceneObject(scene.get(), panelEntity, getPanelConfig()).also {
          sceneObject ->
        panel.complete(sceneObject)
      }
    }
    panelEntity.setComponents(
        listOf(
            TransformParent(Entity.nullEntity()),
            Transform(),
            Panel(panelId, MeshCollision.LineTest),
            Grabbable(false, GrabbableType.FACE, false, -Float.MAX_VALUE, Float.MAX_VALUE),
        )
    )
    return panelEntity
  }

  /** Get a [PanelConfigOptions] for a controls panel that matches the [controlsProjection]. */
  private fun getPanelConfig(): PanelConfigOptions {
    // A passthrough scene blends the panel layer; otherwise no blend is set
    val layerConfig =
        LayerConfig(
            if (scene.get().isSystemPassthroughEnabled) MediaScreen.PASSTHROUGH_ALPHA_BLEND
            else null,
            null,
            -1,
            false,
            0,
        )
    val surfaceShape: PanelShapeType
    val cylinderDensity: Float
    // Each projection type fixes both the panel shape and the curved surface scale; for a cylinder
    // the depth is used as the radius.
    when (controlsProjection.type) {
      ProjectionType.RECT -> {
        surfaceShape = PanelShapeType.QUAD
        cylinderDensity = 1f
      }
      ProjectionType.CYLINDER -> {
        surfaceShape = PanelShapeType.CYLINDER
        cylinderDensity = controlsProjection.depth
      }
      else -> {
        // Only RECT and CYLINDER can be rendered as controls panels.
        throw IllegalArgumentException("Unsupported controls projection type")
      }
    }
    val controlsSize = PanelConfigOptions.A0S.value
    val panelSize = CONTROLS_PROJECTION
    return PanelConfigOptions(
        layoutHeightInPx = (controlsSize * panelSize.height).toInt(),
        layoutWidthInPx = (panelSize.width * controlsSize).toInt(),
        layoutDpi = CONTROLS_DPI,
        layoutHeightInDp = controlsProjection.height,
        layoutWidthInDp = controlsProjection.width,
        radiusForCylinderOrSphere = cylinderDensity,
        mips = 1,
        sceneMeshCreator = { _, texture ->
          val material =
              SceneMaterial(texture, AlphaMode.TRANSLUCENT, SceneMaterial.UNLIT_SHADER)
          when (controlsProjection.type) {
            ProjectionType.RECT ->
                SceneMesh.singleSidedQuad(
                    controlsProjection.width / 2,
                    controlsProjection.height / 2,
                    material,
                )
            ProjectionType.CYLINDER ->
                SceneMesh.cylinderSurface(
                    controlsProjection.depth,
                    controlsProjection.height,
                    controlsProjection.width / controlsProjection.depth,
                    material,
                )
            else -> throw IllegalArgumentException("Unsupported controls projection type")
          }
        },
        layerConfig = layerConfig,
        panelShapeType = surfaceShape,
    )
  }

  /** The root Entity used when [isUsingActivityControls] is `true`. */
  private lateinit var immersiveRoot: Entity
  /** Future cache for controls root. */
  private val rootFuture: CompletableFuture<Entity> = scene.thenApply { createEntity() }
  /** Future cache for controls panel. */
  private val panel: CompletableFuture<PanelSceneObject> = CompletableFuture()
  /** Track whether the screen is large for its type to enable/disable certain features */
  var canPitchScreen: Boolean = false
    private set
  /**
   * Config for whether to use Activity-based player controls with a provided "activity" class name.
   *
   * Set to `null` to disable using an activity.
   */
  var activityPlayerConfig: Triple<String, String?, Uri?>? = null

  /** The screen [Projection] to use as the base of controls sizing. */
  private var controlsProjection: Projection = Projection(ProjectionType.RECT, 1f, 0f, 0f, 0f)

  /** [controlsProjection] under the name app/support/DelayedTask.kt (case 5) reads it by. */
  val A02: Projection
    get() = controlsProjection
  /** Future usable for the inner [IMediaControls] */
  var controls: FutureUsable<IMediaControls> = FutureUsable()
    private set
  /** The id of the active controls [InputListener], or -1 when none is registered. */
  var inputListenerId: Long = -1

  /** Who the controls report to: the player manager. */
  var listener: IMediaControls.Listener? = null

  /** Runs when the user exits through the controls. */
  private var quitCallback: () -> Unit = {}

  /** Told of each player whose controls are loaded. */
  private var nowPlayingCallback: ((MediaPlayer) -> Unit)? = null

  /** The listener handed to the controls: forwards to [listener]; an exit also quits. */
  val controlsListener: IMediaControls.Listener =
      object : IMediaControls.Listener {
        override fun onFadeChanged(fadeLevel: Float) {
          listener?.onFadeChanged(fadeLevel)
        }

        override fun onClickExit() {
          listener?.onClickExit()
          quitCallback()
        }

        override fun onClickMoreMedia() {
          listener?.onClickMoreMedia()
        }

        override fun onSelectMedia(id: String) {
          listener?.onSelectMedia(id)
        }
      }

  /** The root of the controls, also where a video's spatial audio comes from. */
  val root: Entity
    @JvmName("root") get() = getRoot()

  fun setQuitCallback(callback: () -> Unit) {
    quitCallback = callback
  }

  fun setNowPlayingCallback(callback: ((MediaPlayer) -> Unit)?) {
    nowPlayingCallback = callback
  }

  /**
   * The app that linked to the player: when it embeds its own player activity ([isEmbedded]), the
   * controls show that activity ([callbackActivity] with [callbackData] as its deep link).
   */
  fun setReferrer(pkg: Uri?, callbackActivity: String?, callbackData: String?, isEmbedded: Boolean) {
    if (isEmbedded) {
      setActivityControls(callbackActivity, callbackData, pkg)
    }
  }

  /** Loads the controls for [player] and hands them to it. */
  fun createPanel(panelCreator: (Int, (Entity) -> PanelSceneObject) -> Unit, player: MediaPlayer) {
    loadControls(ValueHolder(player), controlsListener)
    controls.use { player.controls.setUsable(it) }
    showPanel()
    nowPlayingCallback?.invoke(player)
  }

  /** Shows or hides the controls of [player]. */
  fun setVisible(player: MediaPlayer, visible: Boolean) {
    controls.use { it.isVisible = visible }
  }

  fun recenter() {
    recenterControls()
  }

  /** A flat screen changed its shape: the controls follow it. */
  fun onProjectionUpdated(projection: Projection) {
    if (projection.mode == ScreenMode.Projected) {
      updateForScreen(projection, Utils.getHeadPose(true, false))
    }
  }

  /** Converts [pose] to the equivalent player controls [Transform]. */
  private fun toControlsTransform(pose: Pose): Transform {
    // RECT controls are pushed forward by the projection depth along the pose's local z; CYLINDER
    // controls stay at the pose origin because the cylinder mesh already sits at its radius.
    val zOffset =
        when (controlsProjection.type) {
          ProjectionType.RECT -> controlsProjection.depth
          ProjectionType.CYLINDER -> 0f
          else -> throw IllegalArgumentException("Unsupported controls projection type")
        }
    return Transform(composePose(pose, Pose(Vector3(0f, 0f, zOffset))))
  }

  /**
   * Creates a new [Pose] that represents the composition of [pose1] and [pose2]. [pose1] is the
   * parent transform and [pose2] is the local transform
   */
  private fun composePose(pose1: Pose, pose2: Pose): Pose {
    val p1q = pose1.q
    val p1qx = p1q.x
    val p1qy = p1q.y
    val p1qz = p1q.z
    val p1qw = p1q.w
    val p1t = pose1.t
    val p1tx = p1t.x
    val p1ty = p1t.y
    val p1tz = p1t.z
    val p2q = pose2.q
    val p2qx = p2q.x
    val p2qy = p2q.y
    val p2qz = p2q.z
    val p2qw = p2q.w
    val p2t = pose2.t
    val p2tx = p2t.x
    val p2ty = p2t.y
    val p2tz = p2t.z

    // Hamilton product pose1.q * pose2.q: the parent rotation is applied after the local one, so
    // the order of operands matters and swapping them changes the result.
    val qx =
        p1qw * p2qx +
            p1qx * p2qw +
            p1qy * p2qz -
            p1qz * p2qy
    val qy =
        p1qw * p2qy +
            p1qy * p2qw +
            p1qz * p2qx -
            p1qx * p2qz
    val qz =
        p1qw * p2qz +
            p1qz * p2qw +
            p1qx * p2qy -
            p1qy * p2qx
    val qw =
        p1qw * p2qw - p1qx * p2qx - p1qy * p2qy - p1qz * p2qz
    // Rotate the local translation by the parent rotation (q * t * conj(q)), then offset it
    val uw = -p1qx * p2tx - p1qy * p2ty - p1qz * p2tz
    val ux = p1qw * p2tx + p1qy * p2tz - p1qz * p2ty
    val uy = p1qw * p2ty + p1qz * p2tx - p1qx * p2tz
    val uz = p1qw * p2tz + p1qx * p2ty - p1qy * p2tx
    val vx = ux * p1qw - uw * p1qx - uy * p1qz + uz * p1qy + p1tx
    val vy = uy * p1qw - uw * p1qy - uz * p1qx + ux * p1qz + p1ty
    val vz = uz * p1qw - uw * p1qz - ux * p1qy + uy * p1qx + p1tz

    // The Quaternion constructor here takes w first, unlike the x, y, z, w order used when reading
    // the components above.
    return Pose(Vector3(vx, vy, vz), Quaternion(qw, qx, qy, qz))
  }

  /** Resets the controls to be empty/unloaded. */
  private fun resetControls() {
    // Destroy the old controls before replacing the future, or they would be lost while still
    // alive.
    controls.future.getNow(null)?.destroy()
    // This removes all current controls from the FrameLayout
    ((panel.getNow(null)?.getRootView() as? FrameLayout)?.removeAllViews())
    // A fresh FutureUsable is created rather than reset, so callers holding the old one will not
    // see the new controls.
    controls = FutureUsable()
  }

  /** Attaches panel with the current controls. */
  private fun attachPanel() {
    // Removed first so reattaching never leaves two listeners registered.
    if (inputListenerId >= 0) {
      panel.get().removeInputListener(inputListenerId)
    }
    val detachedPanel = panel.get().apply { detachDisplay() }
    controls.future.getNow(null)?.also {
      // Connect panel input listener to controls
      if (isUsingActivityControls()) {
        inputListenerId = detachedPanel.addInputListener(it)
      }
    }
    detachedPanel.attachDisplay(spatialContext, 53) { surface ->
      // Activity controls show their activity; the others a container for the controls view.
      val activityControls = controls.future.getNow(null) as? ActivityPlayerControls
      PanelDisplay(
          spatialContext,
          surface,
          CONTROLS_DPI,
          if (activityControls == null) { context -> FrameLayout(context) } else null,
          activityControls?.getActivityIntent())
    }
  }

  /** Cleanup for use when video surfaces are removed. */
  fun destroy() {
    resetControls()
    // Cleanup input listener and state
    if (inputListenerId >= 0) {
      panel.get().removeInputListener(inputListenerId)
    }
    // Hide panel
    panel.getNow(null)?.detachDisplay()
    // Scaled to zero so the panel cannot be seen even if its entity survives.
    panel.getNow(null)?.apply { A02.A02?.setScale(Vector3(0f)) }
    rootFuture.getNow(null)?.destroy()
    immersiveRoot.destroy()
  }

  /** Gets the current root entity. */
  fun getRoot(): Entity = if (controlsProjection.type != ProjectionType.RECT) {
    immersiveRoot
  } else {
    rootFuture.get()
  }

  /**
   * Returns `true` if the [screenProjection] screen is larger than the controls projection in
   * either dimension.
   */
  fun isLargeScreen(screenProjection: Projection): Boolean {
    return screenProjection.width > CONTROLS_PROJECTION.width ||
        screenProjection.height > CONTROLS_PROJECTION.height
  }

  /** Returns `true` if the current controls are activity player controls */
  fun isUsingActivityControls(): Boolean {
    return controls.future.getNow(null) is ActivityPlayerControls
  }

  /** Loads and displays player controls for using a media playback companion activity app. */
  fun loadActivityControls(controlsListener: IMediaControls.Listener) {
    val oldControls = controls.future.getNow(null)
    // Reuse the existing activity controls only when the class name and listener both match;
    // otherwise everything is rebuilt.
    if (
        oldControls is ActivityPlayerControls &&
            oldControls.activityClassName == activityPlayerConfig?.first &&
            oldControls.listener == controlsListener
    ) {
      // Just update the one property that isn't component name
      activityPlayerConfig?.second?.also {
        if (it != oldControls.activityDeeplinkUri) {
          oldControls.onActivityDeeplinkUriRequest(it)
        }
      }
      return
    }
    // Recreate everything otherwise
    resetControls()
    // Hide this in favor of actual Activity display
    panel.get().A02.A02?.setColorScaleBias(Vector4(0f), Vector4(0f))
    controls.setUsable(
        ActivityPlayerControls(
            spatialContext,
            systemManager,
            controlsListener,
            activityPlayerConfig!!.first,
            activityPlayerConfig!!.second,
            activityPlayerConfig!!.third,
        ),
        true,
    )
    attachPanel()
  }

  /** Loads and displays player controls for the [mediaPlayer]. */
  fun loadControls(
      mediaPlayer: ValueHolder<out MediaPlayer>,
      controlsListener: IMediaControls.Listener,
  ) {
    // An activity config overrides the mediaPlayer path entirely, and mediaPlayer is ignored.
    if (activityPlayerConfig != null) {
      loadActivityControls(controlsListener)
      return
    }
    resetControls()
    val detachedPanel = panel.get()
    // The controls view needs a FrameLayout root; attaching the display is what provides one.
    if (detachedPanel.getRootView() !is FrameLayout) {
      attachPanel()
    }
    // Create controls with the context of the panel's rootView
    val container = detachedPanel.getRootView() as FrameLayout
    val mediaControlsView =
        controlsFactory(this, container.context, mediaPlayer, controlsListener)
    container.addView(mediaControlsView)
  }

  /** Move player controls to the head pose position. */
  fun recenterControls() {
    // The head pose drives only the panel root; the immersive root keeps its place.
    Utils.getHeadPose(true, false).apply {
      rootFuture.get().setComponent(toControlsTransform(this))
    }
  }

  /** Moves player controls to the provided [pose] position. */
  fun recenterRoot(pose: Pose) {
    toControlsTransform(pose).apply {
      immersiveRoot.setComponent(this)
      rootFuture.get().setComponent(this)
    }
  }

  /** Rotate the location of immersive and panels root entity by [yaw] degrees. */
  fun rotateRoot(yaw: Float) {
    val immersiveTransform = immersiveRoot.getComponent<Transform>().transform
    val rootTransform = rootFuture.get().getComponent<Transform>().transform
    immersiveRoot.setComponent(
        Transform(
            composePose(
                immersiveTransform,
                Pose(
                    Vector3(),
                    Quaternion(0f, yaw, 0f),
                ),
            )
        )
    )
    rootFuture
        .get()
        .setComponent(
            Transform(
                composePose(
                    rootTransform,
                    Pose(
                        Vector3(),
                        Quaternion(0f, yaw, 0f),
                    ),
                )
            )
        )
  }

  /** Sets the activity player companion app config to use. */
  fun setActivityControls(
      activityClassName: String?,
      activityDeeplinkUri: String?,
      deeplinkReferrer: Uri?,
  ) {
    // A null class name disables activity controls even when a deeplink or referrer is given.
    activityPlayerConfig =
        if (activityClassName == null) {
          null
        } else {
          Triple(activityClassName, activityDeeplinkUri, deeplinkReferrer)
        }
  }

  /** Shows the controls panel. */
  fun showPanel() {
    panel.get().A02.A02?.setColorScaleBias(Vector4(1f), Vector4(0f))
  }

  /**
   * Updates the layout and size of the player controls for the [screenProjection] for the new
   * playing media. The position is taken from [screenPose].
   */
  fun updateForScreen(
      screenProjection: Projection,
      screenPose: Pose
  ) {
    val width = CONTROLS_PROJECTION.width
    val height = CONTROLS_PROJECTION.height
    val controlsAspect = width / height
    // Controls width is capped at the screen width and height follows the controls aspect, so a
    // narrow screen gets proportionally smaller controls. Depth is pulled in by the collision
    // offset so the controls sit just in front of the screen surface.
    controlsProjection =
        when (screenProjection.type) {
          ProjectionType.RECT,
          ProjectionType.CYLINDER ->
              Projection(
                  screenProjection.type,
                  min(screenProjection.width, width),
                  min(screenProjection.width, width) / controlsAspect,
                  0f,
                  screenProjection.depth - CONTROLS_COLLISION_DISTANCE_OFFSET,
              )
          else -> {
            // Any other screen type gets full-size PANORAMA controls at a fixed depth of 2 minus
            // the offset; getPanelConfig and toControlsTransform throw for PANORAMA, so this path
            // relies on those not being reached with it.
            Projection(
                ProjectionType.PANORAMA,
                width,
                height,
                0f,
                2f - CONTROLS_COLLISION_DISTANCE_OFFSET,
            )
          }
        }
    // Must be set before the Grabbable below, which reads it.
    canPitchScreen = !isLargeScreen(screenProjection)

    rootFuture
        .get()
        .let {
          // Pitching by grab is only enabled for RECT controls on screens no larger than the
          // controls projection; the minimum height is half the controls height.
          it.setComponent(
              Grabbable(
                  controlsProjection.type == ProjectionType.RECT && canPitchScreen,
                  GrabbableType.FACE,
                  false,
                  controlsProjection.height / 2,
                  Float.MAX_VALUE,
              )
          )
          // Transform is cleared here and then set again by recenterRoot, so the order of these
          // steps decides the final pose.
          it.setComponent(Transform())
        }
    // Reset the immersiveRoot transform
    immersiveRoot.setComponent(Transform())
    // Reset root entity
    recenterRoot(pose = screenPose)
    // Reshape runs last so the panel config sees the new controlsProjection.
    panel.get().reshape(getPanelConfig())
  }
}
