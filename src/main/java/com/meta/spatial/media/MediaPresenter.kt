/*
 * Builds and drives the scene surfaces that show one media stream: a root entity under the given
 * parent, plus child entities whose scene objects each carry a MediaLayer drawn from a shared
 * swapchain. The constructor creates the root and, from the projection type, either one flat layer
 * or six cubemap faces. Layer objects are only created once each child's scene object future
 * completes, so the layer list fills in asynchronously. resize then scales the layers and sets
 * their clip rectangles to fit the frame, forceMono and setFade adjust every layer, and destroy
 * tears everything down. load in the companion reuses a presenter whose inputs are unchanged, or
 * destroys it and builds a new one.
 */
package com.meta.spatial.media

import app.support.ProjectionType
import com.meta.spatial.core.Entity
import com.meta.spatial.core.Pose
import com.meta.spatial.core.Quaternion
import com.meta.spatial.core.SystemManager
import com.meta.spatial.core.Vector2
import com.meta.spatial.core.Vector3
import com.meta.spatial.core.Vector4
import com.meta.spatial.runtime.Scene
import com.meta.spatial.runtime.SceneLayer
import com.meta.spatial.runtime.SceneQuadLayer
import com.meta.spatial.runtime.SceneSwapchain
import com.meta.spatial.runtime.StereoMode
import com.meta.spatial.toolkit.MeshCreationSystem
import com.meta.spatial.toolkit.MeshManager
import com.meta.spatial.toolkit.SceneObjectSystem
import com.meta.spatial.toolkit.Transform
import com.meta.spatial.toolkit.TransformParent

/**
 * futureUsable is completed with this presenter once its root entity has a scene object, and that
 * is how callers of load learn it is ready.
 */
internal class MediaPresenter(
    parent: Entity,
    systemManager: SystemManager,
    projection: Projection,
    futureUsable: Utils.FutureUsable<MediaPresenter?>,
    scene: Scene,
    swapchain: SceneSwapchain,
    backgroundSwapchain: SceneSwapchain?,
    stereoMode: StereoMode,
    distance: Float
) {
  /**
   * Optional extra layer; when set, resize gives it the flat layer's scale, setFade tints it with
   * the media layers, and destroy shrinks and destroys it.
   */
  private var mediaBackgroundLayer: SceneLayer? = null

  private val scene: Scene
  private val swapchain: SceneSwapchain
  private val projection: Projection

  private var stereoMode: StereoMode
  private val backgroundSwapchain: SceneSwapchain?
  private val mediaEnt: Entity
  /**
   * Parallel to layerEntities, but filled later: each entity is added at once, while its layer
   * only arrives when the entity's scene object future completes, so this list can be shorter for
   * a while.
   */
  private var mediaLayers: MutableList<MediaLayer>
  private var layerEntities: MutableList<Entity>

  private val meshManager: MeshManager
  private val sceneObjectSystem: SceneObjectSystem

  init {
    this.scene = scene
    this.swapchain = swapchain
    this.projection = projection
    this.stereoMode = stereoMode
    this.backgroundSwapchain = backgroundSwapchain

    // create mediaPresenter entity
    mediaEnt =
        Entity.create(
            listOf(
                TransformParent(parent),
                Transform(),
            ))

    // no layers yet
    mediaLayers = mutableListOf()
    layerEntities = mutableListOf()

    // add initial mesh
    val meshSystem = systemManager.findSystem<MeshCreationSystem>()
    meshManager = meshSystem.meshManager
    meshManager.setMeshForEntityDirectly(mediaEnt, Utils.emptyMesh)

    sceneObjectSystem = systemManager.findSystem<SceneObjectSystem>()
    // If getSceneObject returns null, this constructor never completes futureUsable.
    val p = sceneObjectSystem.getSceneObject(mediaEnt)
    p?.thenAccept {
      // the presenter is usable once its entity has a scene object
      futureUsable.future.complete(this)
    }

    // the layers that resize fits to the media: one for flat media, six for a cubemap
    when (projection.type) {
      ProjectionType.RECTILINEAR -> addFlatLayer()
      // Each face gets an identity extra rotation, so it keeps its base orientation.
      ProjectionType.ROTATED_CUBEMAP -> addCubemapLayers(List(6) { Quaternion() })
      else -> {}
    }
  }

  // one layer of the screen's size
  private fun addFlatLayer() {
    // Clearing first means resize's rectilinear path, which requires exactly one media layer,
    // finds only this one.
    clearLayers()

    val layerEntity = Entity.create(listOf(TransformParent(mediaEnt), Transform()))
    meshManager.setMeshForEntityDirectly(layerEntity, Utils.emptyMesh)

    sceneObjectSystem.getSceneObject(layerEntity)?.thenAccept { sceneObject ->
      val layer =
          SceneQuadLayer(scene, swapchain, projection.width, projection.height, 0.5f, 0.5f, stereoMode, sceneObject)
      mediaLayers.add(MediaLayer(layer, stereoMode))
    }
    layerEntities.add(layerEntity)
  }

  /**
   * Child entities are destroyed before their layers, then both lists are emptied; the root entity
   * and background layer are left alone, so new layers can be built afterwards.
   */
  private fun clearLayers() {
    layerEntities.apply {
      forEach { mediaLayer -> mediaLayer.destroy() }
      clear()
    }

    mediaLayers.apply {
      forEach { mediaLayer -> mediaLayer.layer.destroy() }
      clear()
    }
  }

  // one main layer and two layers above and below it, all cut from a single frame
  private fun addScaledBarrelLayers() {
    clearLayers()

    // add transform component
    mediaEnt.setComponent(Transform())
    val d = 100f
    val layerSize = 2f * d
    // With CUBEMAP_EXPANSION 1.01, maxClipRange is 1.005 and insetAmount is (1.01 - 1.005) * 0.5 /
    // 1.01 ≈ 0.00248, so the inset is about (0.00198, 0.00248) in frame UV; layers grow by 1.005
    // while the main clip shrinks by the inset on each side.
    val maxClipRange = (CUBEMAP_EXPANSION + 1f) / 2f

    val insetAmount = (CUBEMAP_EXPANSION - maxClipRange) * 0.5f / CUBEMAP_EXPANSION
    val inset = Vector2(0.8f, 1f).multiply(insetAmount)
    // The main layer sits at the root; the other two sit d above and below it, turned 90° about X
    // in opposite directions.
    val spatialDimensions =
        listOf(
            Transform(),
            Transform(Pose(Vector3(0f, d, 0f), Quaternion(-90f, 0f, 0f))),
            Transform(Pose(Vector3(0f, -d, 0f), Quaternion(90f, 0f, 0f))))
    // The main layer takes the left 0.8 of the frame, inset; the right 0.2 column is split at v
    // 0.5, the lower half for the layer above and the upper half for the layer below, neither
    // inset.
    val clipArray =
        listOf(
            Pair(Vector2(0f).add(inset), Vector2(0.8f, 1f).sub(inset)),
            Pair(Vector2(0.8f, 0f), Vector2(1f, 0.5f)),
            Pair(Vector2(0.8f, 0.5f), Vector2(1f)))

    for (dimension in spatialDimensions.indices) {
      // add new layer entity with transform, mesh
      val layerEntity =
          Entity.create(listOf(TransformParent(mediaEnt), spatialDimensions[dimension]))
      meshManager.setMeshForEntityDirectly(layerEntity, Utils.emptyMesh)

      val p = sceneObjectSystem.getSceneObject(layerEntity)
      p?.thenAccept { sceneObject ->
        val mediaLayer = MediaLayer(scene, swapchain, stereoMode, sceneObject, layerSize)
        mediaLayer.layer.setScale(Vector3(maxClipRange, maxClipRange, 1f))
        // The clip is picked by the captured loop index, so it matches this entity's transform in
        // whatever order the callbacks fire.
        mediaLayer.updateClip(clipArray[dimension])
        mediaLayers.add(mediaLayer)
      }
      layerEntities.add(layerEntity)
    }
  }

  private fun addCubemapLayers(quaternions: List<Quaternion>) {
    clearLayers()

    // add transform component
    mediaEnt.setComponent(Transform())
    val d = 100f
    val layerSize = 2f * d
    // Six faces of a 200-unit box around the root, placed d along +Z, -Z, -X, +X, +Y and -Y and
    // turned to face inward, then rotated further by the matching entry of quaternions, which must
    // hold at least six items.
    val spatialDimensions =
        listOf(
            Transform(
                Pose(Vector3(0f, 0f, d), Quaternion(0f, 0f, 0f).times(quaternions.elementAt(0)))),
            Transform(
                Pose(
                    Vector3(0f, 0f, -d), Quaternion(0f, 180f, 0f).times(quaternions.elementAt(1)))),
            Transform(
                Pose(
                    Vector3(-d, 0f, 0f), Quaternion(0f, -90f, 0f).times(quaternions.elementAt(2)))),
            Transform(
                Pose(Vector3(d, 0f, 0f), Quaternion(0f, 90f, 0f).times(quaternions.elementAt(3)))),
            Transform(
                Pose(
                    Vector3(0f, d, 0f), Quaternion(-90f, 0f, 0f).times(quaternions.elementAt(4)))),
            Transform(
                Pose(
                    Vector3(0f, -d, 0f), Quaternion(90f, 0f, 0f).times(quaternions.elementAt(5)))))

    for (dimension in spatialDimensions.indices) {
      // add new layer entity with transform, mesh
      val layerEntity =
          Entity.create(listOf(TransformParent(mediaEnt), spatialDimensions[dimension]))
      meshManager.setMeshForEntityDirectly(layerEntity, Utils.emptyMesh)

      val p = sceneObjectSystem.getSceneObject(layerEntity)
      p?.thenAccept { sceneObject ->
        mediaLayers.add(MediaLayer(scene, swapchain, stereoMode, sceneObject, layerSize))
      }
      layerEntities.add(layerEntity)
    }
  }

  /**
   * Fits a 3-by-2 grid of faces, each cell 1/3 wide and 1/2 high. For example, maxUv 1.04 gives
   * maxClipRange 1.02 and insetAmount (1.04 - 1.02) * 0.5 / 1.04 ≈ 0.0096, so each clip shrinks by
   * about (0.0032, 0.0048).
   */
  private fun scaleCubemap32Layers(maxUv: Float) {
    val layers = mediaLayers
    check(layers.size == 6 && layerEntities.size == 6) { "Expected 6 layers added for CUBEMAP" }
    val maxClipRange = (maxUv + 1) / 2f

    val insetAmount = ((maxUv - maxClipRange) * 0.5f) / maxUv
    val inset = Vector2(1 / 3f, 0.5f).multiply(insetAmount)

    val clipArray =
        listOf(
            Pair(Vector2(1 / 3f, .5f).add(inset), Vector2(2 / 3f, 1f).sub(inset)),
            Pair(Vector2(2 / 3f, .5f).add(inset), Vector2(1f, 1f).sub(inset)),
            Pair(Vector2(1 / 3f, 0f).add(inset), Vector2(2 / 3f, 0.5f).sub(inset)),
            Pair(Vector2(0f).add(inset), Vector2(1 / 3f, 0.5f).sub(inset)),
            Pair(Vector2(2 / 3f, 0f).add(inset), Vector2(1f, 0.5f).sub(inset)),
            Pair(Vector2(0f, 1 / 2f).add(inset), Vector2(1 / 3f, 1f).sub(inset)))

    for (idx in layers.indices) {
      val mediaLayer = layers[idx]
      mediaLayer.layer.setScale(Vector3(maxClipRange, maxClipRange, 1f))
      mediaLayer.updateClip(clipArray[idx])
    }
  }

  /**
   * Leaves the presenter with no layers and no root entity; load calls this before building a
   * replacement.
   */
  fun destroy() {
    // if background layer exists, set zero size
    mediaBackgroundLayer?.setScale(Vector3(0f))

    // set the size of the layers to zero
    mediaLayers.forEach { mediaLayer -> mediaLayer.layer.setScale(Vector3(0f)) }

    // clear entities for layers
    clearLayers()

    // destroy MediaPresenter Entity
    mediaEnt.destroy()

    // destroy layers
    mediaBackgroundLayer?.destroy()
  }

  /**
   * Only switches each layer's clip mode; the flat layer's aspect for mono is recomputed in
   * resize, which takes the same flag.
   */
  fun forceMono(isForcingMono: Boolean) {
    mediaLayers.forEach { mediaLayer -> mediaLayer.applyClipForMode(isForcingMono) }
  }

  fun resize(
      widthInPx: Int,
      heightInPX: Int,
      pixelDensity: Float,
      projectionType: ProjectionType,
      stereoMode: StereoMode,
      isForcingMono: Boolean
  ) {

    // ignore invalid input parameters
    if (widthInPx <= 0 ||
        heightInPX <= 0 ||
        pixelDensity <= 0.0f ||
        pixelDensity.isNaN()) {
      return
    }

    var w = widthInPx
    var h = heightInPX
    when (projectionType) {
      ProjectionType.ROTATED_CUBEMAP -> {
        check(mediaLayers.size == 6 && layerEntities.size == 6) {
          "Expected 6 layers added for ROTATED_CUBEMAP"
        }
        // Cubemap frames here are two faces wide and three high, so uvl is one face's height in
        // pixels, rounded down to a multiple of 32 for uvlSide. For example, h = 1000 gives uvl
        // 333, uvlSide 320, maxUv ≈ 1.0406, maxClipRange ≈ 1.0203, insetAmount ≈ 0.00975 and inset
        // ≈ (0.0049, 0.0033).
        val uvl = h / 3
        val uvlSide = Math.floor(uvl.toDouble() / 32) * 32
        val maxUv = (uvl / uvlSide).toFloat()
        val maxClipRange = (1 + maxUv) / 2f

        val insetAmount = (maxUv - maxClipRange) * 0.5f / maxUv
        val inset = Vector2(0.5f, 1 / 3f).multiply(insetAmount)
        // One rectangle per face of the 2-by-3 grid, in mediaLayers order, each shrunk by the
        // inset on every side.
        val clipArray =
            listOf(
                Pair(Vector2(0.5f, 0f).add(inset), Vector2(1f, 1 / 3f).sub(inset)),
                Pair(Vector2(0.5f, 2 / 3f).add(inset), Vector2(1f).sub(inset)),
                Pair(Vector2(0f).add(inset), Vector2(0.5f, 1 / 3f).sub(inset)),
                Pair(Vector2(0f, 2 / 3f).add(inset), Vector2(0.5f, 1f).sub(inset)),
                Pair(Vector2(0.5f, 1 / 3f).add(inset), Vector2(1f, 2 / 3f).sub(inset)),
                Pair(Vector2(0f, 1 / 3f).add(inset), Vector2(0.5f, 2 / 3f).sub(inset)))
        for (idx in mediaLayers.indices) {
          val mediaLayer = mediaLayers[idx]
          mediaLayer.layer.setScale(Vector3(maxClipRange, maxClipRange, 1f))
          mediaLayer.updateClip(clipArray[idx])
        }
      }
      ProjectionType.RECTILINEAR -> {
        check(mediaLayers.size == 1) { "Expected 1 layer added for rectilinear" }

        // halve the frame side that holds both eyes
        if (isForcingMono) {
          when (stereoMode) {
            // For example, a 3840x1080 LeftRight frame forced to mono is measured as 1920x1080.
            StereoMode.LeftRight -> w = w / 2
            StereoMode.UpDown -> h = h / 2
            else -> {}
          }
        }
        // pixelDensity stretches the width to the shown aspect. For example, 1920x1080 at density
        // 1 gives 1.778; on a surface of aspect 1.5 this is wider, so scaleX stays 1 and scaleY =
        // 1.5 / 1.778 ≈ 0.844.
        val videoAspectRatio = pixelDensity * w / h
        val surfaceAspect = projection.aspectRatio
        var scaleX = 1.0f
        var scaleY = 1.0f
        if (videoAspectRatio > surfaceAspect) {
          // fit to width
          scaleY = surfaceAspect / videoAspectRatio
        } else {
          // fit to height, no clipping necessary
          scaleX = videoAspectRatio / surfaceAspect
        }
        val layerScale = Vector3(scaleX, scaleY, 1.0f)

        mediaLayers.forEach { mediaLayer -> mediaLayer.layer.setScale(layerScale) }
        if (mediaBackgroundLayer != null) {
          mediaBackgroundLayer!!.setScale(layerScale)
        }
      }
      else -> {}
    }
  }

  fun setFade(controlsAlpha: Float, screenAlpha: Float) {
    // alpha for color and background layers based on whether controls are being displayed
    val controlAlpha = Utils.lerp(0.2f, 1.0f, controlsAlpha) * screenAlpha
    // Only color is scaled, with alpha 1 and zero bias, so fading darkens the layers rather than
    // making them see-through; screenAlpha 0 turns them black.
    val bgColor = Vector4(controlAlpha, controlAlpha, controlAlpha, 1.0f)

    // The background entry may be null, so every entry is checked before use.
    val layers =
        listOf(mediaBackgroundLayer)
            .toMutableList()
            .apply { addAll(mediaLayers.map { mediaLayer -> mediaLayer.layer }) }

    // apply the same color scale to the background and all media layers
    layers.forEach { mediaLayer ->
      mediaLayer?.run { setColorScaleBias(bgColor, Vector4(0f)) }
    }
  }

  companion object {

    const val SPATIAL_VIDEO_DISTANCE = 8f
    const val DEFAULT_BACKGROUND_SCALE = 3f
    /**
     * Used by the barrel layers; values above 1 make each layer slightly larger than its clipped
     * region.
     */
    private val CUBEMAP_EXPANSION = 1.01f

    fun load(
        futureUsable: Utils.FutureUsable<MediaPresenter?>,
        systemManager: SystemManager,
        scene: Scene,
        parent: Entity,
        parentDistance: Float,
        swapchain: SceneSwapchain,
        projection: Projection,
        stereoMode: StereoMode,
        backgroundSwapchain: SceneSwapchain?
    ): Utils.FutureUsable<MediaPresenter?> {
      var presenter: MediaPresenter? = null
      // Only a finished future is read, so a presenter still waiting on its scene object is never
      // reused.
      if (futureUsable.future.isDone) {
        futureUsable.use { obj: MediaPresenter? -> presenter = obj }
      }

      // check whether already loaded
      if (presenter != null) {
        // If the swapchains, projection and stereo mode all match, the existing presenter is kept;
        // parent, scene and parentDistance are not compared.
        if (presenter!!.swapchain == swapchain &&
            presenter!!.projection == projection &&
            presenter!!.stereoMode == stereoMode &&
            presenter!!.backgroundSwapchain == backgroundSwapchain) {
          return futureUsable
        }
      }

      // close if swapchain or projection has changed
      futureUsable.use { obj: MediaPresenter? -> obj!!.destroy() }

      // The new presenter completes this future itself once its root scene object exists; callers
      // reach the presenter only through it.
      val newPresenter = Utils.FutureUsable<MediaPresenter?>()
      MediaPresenter(
          parent,
          systemManager,
          projection,
          newPresenter,
          scene,
          swapchain,
          backgroundSwapchain,
          stereoMode,
          parentDistance)
      return newPresenter
    }
  }
}
