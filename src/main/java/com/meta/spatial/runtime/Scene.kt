package com.meta.spatial.runtime

import android.graphics.Color
import android.os.SystemClock
import com.meta.spatial.core.EntityContext as CurrentDataModel
import app.support.Preconditions2
import app.support.RangeUtils
import com.meta.spatial.core.Bound2D
import com.meta.spatial.core.Bound3D
import com.meta.spatial.core.Color4
import com.meta.spatial.core.DataModel
import com.meta.spatial.core.Entity
import com.meta.spatial.core.Lut
import com.meta.spatial.core.Pose
import com.meta.spatial.core.Quaternion
import com.meta.spatial.core.SpatialInterface
import com.meta.spatial.core.SpatialLogger
import com.meta.spatial.core.Vector2
import com.meta.spatial.core.Vector3
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.CompletableFuture
import kotlin.math.cos
import kotlin.math.sin

/**
 * The core representation for the 3D world.
 *
 * The [Scene] object houses the major interfaces between the implementation of
 * graphics/physics/etc. and the SDK. It keeps the [SceneObject]s by their native handle and offers
 * the interface for graphics, audio, tracking and composition layers.
 */
class Scene(val spatialInterface: SpatialInterface) {

  companion object {
    @JvmField
    val logger: SpatialLogger.ScopedLogger = SpatialLogger.ScopedLogger(SpatialLogger.Category.ECS,"Scene")
  }

  // The last view origin set on the scene.
  private var lastViewOriginX = 0f
  private var lastViewOriginY = 0f
  private var lastViewOriginZ = 0f
  private var lastViewOriginDegRotation = 0f

  private var depthMesh: SceneObject? = null
  // Cached body tracking buffers and counts
  private var jointsBuffer: ByteBuffer? = null
  private var skeletonBuffer: ByteBuffer? = null
  private var cachedBodyJointCount = 0
  private var skeletonChangedCount: Int = -1

  private val lastClicked_ = HashMap<Entity, Long>()
  private val lastFocusedSceneObject_ = HashMap<Entity, SceneObject?>()

  // Scene objects by their native handle.
  private val sceneObjects_ = HashMap<Long, SceneObject>()

  val handle: Long
    get() = spatialInterface.appPtr_

  // The current display rate. We assume it starts at 90 FPS.
  private var displayRate = 90f

  // Environment depth mode for the scene.
  private var currentDepthMode: EnvironmentDepthMode = EnvironmentDepthMode.OFF
  // Scene objects that have received input but need to be resolved.
  private val unresolvedInputSceneObjects_: MutableSet<SceneObject> = mutableSetOf()

  /**
   * Read from native code on first access and cached for the life of the scene; later system
   * changes are not picked up.
   */
  private val isSystemPassthroughEnabled_: Boolean by lazy {
    nativeIsSystemPassthroughEnabled(spatialInterface.appPtr_)
  }

  public val isSystemPassthroughEnabled: Boolean
    get() = isSystemPassthroughEnabled_

  /** Plays a one-shot sound in the scene. */
  fun playSound(soundfile: SceneAudioAsset, entity: Entity, volume: Float = 1.0f) {
    nativePlaySpatialSceneAudio(handle, null, soundfile.handle, volume, entity.id, /*loop*/ false)
  }

  /** Draws a debug line between two points. */
  fun drawDebugLine(from: Vector3, to: Vector3, color: Color, displayCount: Int) {
    nativeDrawDebugLine(
        handle,
        from.x,
        from.y,
        from.z,
        to.x,
        to.y,
        to.z,
        color.toArgb(),
        color.toArgb(),
        displayCount,
    )
  }

  /** Draws a debug line between two points. */
  fun drawDebugLine(
      from: Vector3,
      to: Vector3,
      startColor: Color,
      endColor: Color,
      displayCount: Int,
  ) {
    nativeDrawDebugLine(
        handle,
        from.x,
        from.y,
        from.z,
        to.x,
        to.y,
        to.z,
        startColor.toArgb(),
        endColor.toArgb(),
        displayCount,
    )
  }

  /** Enables passthrough for the scene, if the system supports passthrough. */
  fun enablePassthrough(enabled: Boolean) {
    nativeEnablePassthrough(handle, enabled)
  }

  /** Enable mixed reality planes tracker. */
  fun enableMrPlaneTracker(enabled: Boolean) {
    nativeEnableMrPlaneTracker(handle, enabled)
  }

  /** Sends a query to the system to extract all anchors in the scene.
   *  The query is processed asynchronously. Use [isQueryAllAnchorsComplete] to check the status.
  */
  internal fun queryAllAnchors() {
    nativeQueryAllAnchors(handle)
  }

  /** Sends a query to the system to check if there are any available plane anchors.
   *  The query is processed asynchronously. Use [isQueryAllAnchorsComplete] to check the status.
  */
  internal fun queryAllPlaneAnchors() {
    nativeQueryAllPlaneAnchors(handle)
  }

  /** Sends a query to the system to extract all object anchors in the scene.
   *  The query is processed asynchronously. Use [isQueryAllAnchorsComplete] to check the status.
  */
  internal fun queryAllObjectAnchors() {
    nativeQueryAllObjectAnchors(handle)
  }

  /** Indicates whether MR scene anchors query is complete. */
  internal val isQueryAllAnchorsComplete: Boolean
    get() = nativeIsQueryAllAnchorsComplete(handle)

  /** Gets the number of anchors in the scene. */
  internal fun getNumberOfAnchors(): Int {
    return nativeGetNumberOfAnchors(handle)
  }

  /** Gets the anchor's UUID at the given index. */
  internal fun getAnchorUUID(index: Int): String {
    return nativeGetAnchorUUID(handle, index)
  }

  /** Gets the anchor's global transform at the given index. */
  fun getAnchorPose(index: Int): Pose {
    return nativeGetAnchorPose(handle, index)
  }

  /** Gets the anchor's semantic labels at the given index. */
  fun getAnchorSemanticLabels(index: Int): String {
    return nativeGetAnchorSemanticLabels(handle, index)
  }

  /** Gets the anchor's 2D bound at the given index. */
  internal fun getAnchorBound2D(index: Int): Bound2D {
    return nativeGetAnchorBound2D(handle, index)
  }

  /** Gets the anchor's 3D bound at the given index. */
  internal fun getAnchorBound3D(index: Int): Bound3D {
    return nativeGetAnchorBound3D(handle, index)
  }

  /** Gets triangle mesh of the space anchor at the given anchor handle. */
  fun getSpaceTriangleMesh(anchorHandle: Long): Anchor.SpaceTriangleMesh {
    return nativeGetSpaceTriangleMesh(handle, anchorHandle)
  }

  /** Gets boundary of the anchor. */
  fun getAnchorBoundary2D(anchorHandle: Long): Array<Vector2> {
    return nativeGetAnchorBoundary2D(handle, anchorHandle)
  }

  /** Gets semantic labels of the anchor. */
  fun getAnchorSemanticLabels(anchorHandle: Long): List<String> {
    val semanticLabels = nativeGetAnchorSemanticLabels(handle, anchorHandle)
    // Labels come as one comma-separated string. An empty string gives a list with one empty
    // entry.
    return semanticLabels.split(",")
  }

  /** Gets bounding box2d in local anchor space. */
  fun getAnchorBoundingBox2D(anchorHandle: Long): Bound2D {
    return nativeGetAnchorBoundingBox2D(handle, anchorHandle)
  }

  /** Gets bounding box3d in local anchor space. */
  fun getAnchorBoundingBox3D(anchorHandle: Long): Bound3D {
    return nativeGetAnchorBoundingBox3D(handle, anchorHandle)
  }

  /** Gets anchor pose in application reference space. */
  fun getAnchorPose(anchorHandle: Long): Pose {
    return nativeGetAnchorPose(handle, anchorHandle)
  }

  /** Discovers Spaces matching the specified criteria asynchronously. */
  fun discoverSpaces(fetchOptions: Anchor.FetchOptions): CompletableFuture<Array<Anchor>> {
    return nativeDiscoverSpaces(handle, fetchOptions)
  }

  /** Asynchronously triggers an on-demand capture of up-to-date scene info. */
  fun requestSceneCapture(): CompletableFuture<Unit> {
    return nativeRequestSceneCapture(handle)
  }

  /** Gets room layout for a room Space.
   * @param anchorHandle handle of the anchor to query.
   * Space component for room layout must be enabled for this anchor.
   */
  fun getSpaceRoomLayout(anchorHandle: Long): Anchor.RoomLayout {
    return nativeGetSpaceRoomLayout(handle, anchorHandle)
  }

  /** Gets containers for an individual Space.
    * @param anchorHandle handle of the anchor to query.
    * Space component for containment must be enabled for this anchor.
  */
  fun getSpaceContainer(anchorHandle: Long): Array<UUID> {
    return nativeGetSpaceContainer(handle, anchorHandle)
  }

  /** Enables/Disables one or more Space Components for an individual Space. */
  fun setSpaceComponentStatus(anchorHandle: Long, type: Anchor.SpaceComponentType, enable: Boolean, timeoutNs: Long = 0): CompletableFuture<Void> {
    return nativeSetSpaceComponentStatus(handle, anchorHandle, type, enable, timeoutNs)
  }

  /** Creates a new user anchor with the given pose. */
  internal fun createUserAnchor(pose: Pose): Int {
    return nativeCreateUserAnchor(
        handle,
        pose.t.x,
        pose.t.y,
        pose.t.z,
        pose.q.x,
        pose.q.y,
        pose.q.z,
        pose.q.w,
    )
  }

  /** Deletes an existing user anchor with the given id. */
  internal fun deleteUserAnchor(anchorId: Int) {
    nativeDeleteUserAnchor(handle, anchorId)
  }

  /** Gets the session start pose. */
  fun getSessionStartPose(): Pose {
    return nativeGetSessionStartPose(handle)
  }

  /** Resets the session start pose. */
  fun resetSessionStartPose() {
    nativeResetSessionStartPose(handle)
  }

  /** Sets the tracking origin of the scene (e.g., the hip or floor pose). */
  fun setViewOrigin(x: Float, y: Float, z: Float, degRotation: Float) {
    lastViewOriginX = x
    lastViewOriginY = y
    lastViewOriginZ = z
    lastViewOriginDegRotation = degRotation
    nativeSetViewOrigin(handle, x, y, z, degRotation)
  }

  /**
   * Sets the tracking origin of the render (e.g., the hip or floor pose), keeping the viewer's
   * current yaw as rotation.
   */
  fun setViewOrigin(x: Float, y: Float, z: Float) {
    lastViewOriginX = x
    lastViewOriginY = y
    lastViewOriginZ = z
    // The yaw in degrees is taken from the viewer's current orientation, so the stored rotation
    // matches what was sent to native code.
    lastViewOriginDegRotation = viewerPose.q.toEuler().y
    nativeSetViewOrigin(handle, x, y, z, lastViewOriginDegRotation)
  }

  /** Gets the last view origin set on the scene. */
  val viewOrigin: Vector3
    get() = Vector3(lastViewOriginX, lastViewOriginY, lastViewOriginZ)

  val viewSceneRotation: Float
    get() = lastViewOriginDegRotation

  /** Gets the current viewer pose. */
  val viewerPose: Pose
    get() = nativeGetViewerPose(handle)

  /**
   * Gets the left and right eye offsets in the viewer's origin. Note: You can combine the left
   * and right eye offsets with the head origin pose to produce each eye's pose.
   */
  fun getEyeOffsets(): Pair<Vector3, Vector3> {
    return nativeGetEyeOffsets(handle)
  }

  /**
   * Moves the view origin from the viewer's position by the given amount.
   *
   * @param deltaMove distance to move along the new heading.
   * @param deltaRotation rotation on Y axis.
   */
  fun updateViewOrigin(deltaMove: Float, deltaRotation: Float) {
    // Only the height is kept from the current origin. X and Z start at the viewer's position, not
    // at the old origin.
    val hipPose = viewOrigin
    val poseOnGround = viewerPose
    val newDegRotation = poseOnGround.q.toEuler().y + deltaRotation
    // The move follows the new heading, with sin for X and cos for Z. For 90 degrees and deltaMove
    // 2, X grows by 2 and Z stays the same.
    val rotationInRadians = Math.toRadians(newDegRotation.toDouble())
    setViewOrigin(
        poseOnGround.t.x +
            (sin(rotationInRadians) * deltaMove.toDouble()).toFloat(),
        hipPose.y,
        poseOnGround.t.z +
            (cos(rotationInRadians) * deltaMove.toDouble()).toFloat(),
        newDegRotation,
    )
  }

  /** Internal helper for playing a spatial sound asset at a position. */
  private external fun nativePlaySpatialSceneAudio(
      nativeInstance: Long,
      channel: String?,
      soundfile: Long,
      volume: Float,
      x: Float,
      y: Float,
      z: Float,
      looping: Boolean,
  )

  /** Internal helper for playing a spatial sound asset on an entity. */
  private external fun nativePlaySpatialSceneAudio(
    nativeInstance: Long,
    channel: String?,
    soundfile: Long,
    volume: Float,
    entID: Long,
    looping: Boolean,
  )

  /** Internal helper for playing a sound asset. */
  private external fun nativePlaySceneAudio(
      nativeInstance: Long,
      channel: String?,
      soundfile: Long,
      volume: Float,
      looping: Boolean,
  )

  /** Plays a one-shot sound in the scene. */
  fun playSound(soundAsset: SceneAudioAsset, volume: Float = 1.0f) {
    nativePlaySceneAudio(handle, null, soundAsset.handle, volume, /*loop*/ false)
  }

  /** Plays a one-shot sound in the scene, with a position in space. */
  fun playSound(soundAsset: SceneAudioAsset, position: Vector3, volume: Float = 1.0f) {
    nativePlaySpatialSceneAudio(
        handle,
        null,
        soundAsset.handle,
        volume,
        position.x,
        position.y,
        position.z,
        /*loop*/ false,
    )
  }

  /** Plays music in the background. */
  fun playBackgroundSound(soundAsset: SceneAudioAsset, volume: Float, looping: Boolean) {
    nativePlayBackgroundSceneAudio(handle, soundAsset.handle, volume, looping)
  }

  /** Stops any music currently being played in the background. */
  fun stopBackgroundSound() {
    nativeStopBackgroundSound(handle)
  }

  /** Enables/disables environment depth for the scene. */
  fun enableEnvironmentDepth(enabled: Boolean) {
    val mode = if (enabled) EnvironmentDepthMode.OCCLUSION else EnvironmentDepthMode.OFF
    setEnvironmentDepthMode(mode)
  }

  fun setEnvironmentDepthMode(mode: EnvironmentDepthMode) {
    // Setting the same mode twice does nothing, so the native call and the mesh creation happen
    // only on a real change.
    if (this.currentDepthMode != mode) {
      this.currentDepthMode = mode
      // TEXTURE_ONLY still turns native depth on; it differs from OCCLUSION only in having no
      // depth mesh.
      nativeEnableEnvironmentDepth(handle, mode != EnvironmentDepthMode.OFF)
      // Keep the depth mesh only while occlusion is on
      when (mode) {
        EnvironmentDepthMode.OFF,
        EnvironmentDepthMode.TEXTURE_ONLY -> {
          depthMesh?.let { destroyObject(it) }
          depthMesh = null
        }
        EnvironmentDepthMode.OCCLUSION -> {
          if (depthMesh == null) {
            // A small depth-only quad is used. Frustum culling is turned off so the quad is never
            // culled away.
            val mesh = SceneMesh.singleSidedQuad(0.1f, 0.1f, SceneMaterial.depthOnly(true))
            depthMesh = SceneObject(this, mesh, "depth", null)

            depthMesh?.shouldFrustumCull(false)
          }
        }
      }
    }
  }

  /** Load a GLB mesh. */
  fun loadRenderModelMesh(path: String): SceneMesh? {
    val internalHandle = nativeLoadRenderModelMesh(handle, path)
    // A native handle of 0 means loading failed, and this returns null.
    return if (internalHandle == 0L) null else SceneMesh(internalHandle)
  }

  /** Reloads the given vertex and fragment shaders from the base directory. */
  fun reloadShaders(
      baseDir: String,
      vertexShaders: List<String>,
      fragmentShaders: List<String>,
  ) {
    nativeReloadShaders(
        handle,
        baseDir,
        vertexShaders.toTypedArray(),
        fragmentShaders.toTypedArray(),
    )
  }

  /**
   * Create a new cylindrical composition layer to display external swap chain content. The
   * SceneObject is the renderable that is updated with the contents of the swap chain.
   *
   * @param sceneSwapChain    The native swapchain
   * @param radius            The layer cylinder radius
   * @param centralAngle      The central angle of the layer
   * @param aspectRatio       The aspect ratio of the cylinder layer
   * @param pivotX            The horizontal UV coordinate of the pivot point of the cylinder
   * @param pivotY            The vertical UV coordinate of the pivot point of the cylinder
   * @param stereoMode        The stereo display mode of the layer
   * @param sceneObject       The object rendering the layer.
   * @return The ID of the new layer
   */
  fun createCylinderLayer(
      sceneSwapChain: SceneSwapchain,
      radius: Float,
      centralAngle: Float,
      aspectRatio: Float,
      pivotX: Float,
      pivotY: Float,
      stereoMode: StereoMode,
      sceneObject: SceneObject,
  ): Int {
    return nativeCreateCylinderLayer(
        handle,
        sceneSwapChain.handle,
        radius,
        centralAngle,
        aspectRatio,
        pivotX,
        pivotY,
        stereoMode.ordinal,
        sceneObject.handle,
    )
  }

  /**
   * Create a new equirect composition layer to display external swap chain content. The
   * SceneObject is the renderable that is updated with the contents of the swapchain.
   *
   * @param sceneSwapChain The native swapchain
   * @param radius The layer sphere radius
   * @param centralHorizontalAngle The central horizontal angle of the layer
   * @param upperVerticalAngle The upper vertical angle of the layer
   * @param lowerVerticalAngle The lower vertical angle of the layer
   * @param pivotX The horizontal UV coordinate of the pivot point of the sphere
   * @param pivotY The vertical UV coordinate of the pivot point of the sphere
   * @param stereoMode The stereo display mode of the layer
   * @param sceneObject The object rendering the layer.
   * @return The ID of the new layer
   */
  fun createEquirectLayer(
      sceneSwapChain: SceneSwapchain,
      radius: Float,
      centralHorizontalAngle: Float,
      upperVerticalAngle: Float,
      lowerVerticalAngle: Float,
      pivotX: Float,
      pivotY: Float,
      stereoMode: StereoMode,
      sceneObject: SceneObject,
  ): Int {
    return nativeCreateEquirectLayer(
        handle,
        sceneSwapChain.handle,
        radius,
        centralHorizontalAngle,
        upperVerticalAngle,
        lowerVerticalAngle,
        pivotX,
        pivotY,
        stereoMode.ordinal,
        sceneObject.handle,
    )
  }

  /**
   * Create a new quad composition layer to display external swap chain content. The SceneObject
   * is the renderable that is updated with the contents of the swap chain.
   *
   * @param sceneSwapChain    The native swapchain
   * @param dimW              The width of the layer quad
   * @param dimH              The height of the layer quad
   * @param pivotX            The horizontal UV coordinate of the pivot point of the quad
   * @param pivotY            The vertical UV coordinate of the pivot point of the quad
   * @param stereoMode        The stereo display mode of the layer
   * @param sceneObject       The object rendering the layer.
   * @return The ID of the new layer
   */
  fun createQuadLayer(
      sceneSwapChain: SceneSwapchain,
      dimW: Float,
      dimH: Float,
      pivotX: Float,
      pivotY: Float,
      stereoMode: StereoMode,
      sceneObject: SceneObject,
  ): Int {
    return nativeCreateQuadLayer(
        handle,
        sceneSwapChain.handle,
        dimW,
        dimH,
        pivotX,
        pivotY,
        stereoMode.ordinal,
        sceneObject.handle,
    )
  }

  fun updateCylinderLayer(
      id: Int,
      radius: Float,
      centralAngle: Float,
      aspectRatio: Float,
      pivotX: Float,
      pivotY: Float,
      stereoMode: Int,
  ) {
    nativeUpdateCylinderLayer(
        handle,
        id,
        radius,
        centralAngle,
        aspectRatio,
        pivotX,
        pivotY,
        stereoMode,
    )
  }

  fun updateEquirectLayer(
      id: Int,
      radius: Float,
      centralHorizontalAngle: Float,
      upperVerticalAngle: Float,
      lowerVerticalAngle: Float,
      pivotX: Float,
      pivotY: Float,
      stereoMode: Int,
  ) {
    nativeUpdateEquirectLayer(
        handle,
        id,
        radius,
        centralHorizontalAngle,
        upperVerticalAngle,
        lowerVerticalAngle,
        pivotX,
        pivotY,
        stereoMode,
    )
  }

  fun updateQuadLayer(
      id: Int,
      dimW: Float,
      dimH: Float,
      pivotX: Float,
      pivotY: Float,
      stereoMode: Int,
  ) {
    nativeUpdateQuadLayer(handle, id, dimW, dimH, pivotX, pivotY, stereoMode)
  }

  fun removeLayer(id: Int) {
    nativeRemoveLayer(handle, id)
  }

  fun setColorSpace(colorSpace: ColorSpace) {
    nativeSetColorSpace(handle, colorSpace.value)
  }

  fun setAudioEnabled(enabled: Boolean) {
    nativeSetAudioEnabled(handle, enabled)
  }

  internal fun setAudioFocused(focused: Boolean) {
    nativeSetAudioFocused(handle, focused)
  }

  fun setDepthParams(minDepth: Float, maxDepth: Float) {
    nativeSetDepthParams(handle, minDepth, maxDepth)
  }

  fun setGlobalTransformScale(scaleX: Float, scaleY: Float, scaleZ: Float) {
    nativeSetGlobalTransformScale(handle, scaleX, scaleY, scaleZ)
  }

  fun setGlobalTransformScale(scale: Vector3) {
    nativeSetGlobalTransformScale(handle, scale.x, scale.y, scale.z)
  }

  fun updateIBLEnvironment(envFilename: String) {
    nativeUpdateIBLEnvironment(handle, envFilename)
  }

  fun setSkipRender(skipRender: Boolean) {
    nativeSetSkipRender(handle, skipRender)
  }

  fun enableVirtualCamera(enable: Boolean) {
    nativeEnableVirtualCamera(handle, enable)
  }

  fun setVirtualCameraPose(pose: Pose) {
    // The quaternion is passed in w, x, y, z order here, but createUserAnchor passes x, y, z, w.
    nativeSetVirtualCameraPose(
        handle,
        pose.t.x,
        pose.t.y,
        pose.t.z,
        pose.q.w,
        pose.q.x,
        pose.q.y,
        pose.q.z,
    )
  }

  fun setPassthroughLUT(lut: Lut?) {
    nativeSetPassthroughLut(handle, lut?.values)
  }

  fun getRuntimeName(): GraphicsRuntimeName {
    return GraphicsRuntimeName.fromValue(nativeGetRuntimeName(handle))
  }

  fun getOpenXrGetInstanceProcAddrHandle(): Long {
    return nativeGetOpenXrGetInstanceProcAddrHandle(handle)
  }

  fun getOpenXrInstanceHandle(): Long {
    return nativeGetOpenXrInstanceHandle(handle)
  }

  fun getOpenXrSessionHandle(): Long {
    return nativeGetOpenXrSessionHandle(handle)
  }

  val confirmedFrameRate: Float
    /**
     * Returns the confirmed frame rate.
     *
     * @return The confirmed frame rate, in frames per second.
     */
    get() = displayRate

  fun setPreferredDisplayRate(rate: Float): Boolean {
    val result = nativeSetPreferredDisplayRate(handle, rate)
    // The cache is only updated when the native side accepts the rate; until then
    // confirmedFrameRate reports the assumed starting value of 90.
    if (result) { // Cache display rate if success.
      displayRate = rate
    }
    return result
  }

  fun setReferenceSpace(space: ReferenceSpace) {
    nativeSetReferenceSpace(handle, space.space)
  }

  fun setSecureLayers(secureLayers: Boolean) {
    nativeSetSecureLayers(handle, secureLayers)
  }

  fun setLayerSecure(id: Int, secureLayer: Boolean) {
    nativeSetLayerSecure(handle, id, secureLayer)
  }

  fun setLayerAlphaBlend(
      id: Int,
      srcFactorColor: Int,
      dstFactorColor: Int,
      srcFactorAlpha: Int,
      dstFactorAlpha: Int,
  ) {
    nativeSetLayerAlphaBlend(
        handle,
        id,
        srcFactorColor,
        dstFactorColor,
        srcFactorAlpha,
        dstFactorAlpha,
    )
  }

  fun setLayerZIndex(id: Int, zIndex: Int) {
    nativeSetLayerZIndex(handle, id, zIndex)
  }

  fun setLayerFilters(id: Int, filters: Int) {
    nativeSetLayerFilters(handle, id, filters)
  }

  fun setLayerScale(id: Int, x: Float, y: Float, z: Float) {
    nativeSetLayerScale(handle, id, x, y, z)
  }

  fun setLayerColorScaleBias(
      id: Int,
      scaleR: Float,
      scaleG: Float,
      scaleB: Float,
      scaleA: Float,
      biasR: Float,
      biasG: Float,
      biasB: Float,
      biasA: Float,
  ) {
    nativeSetLayerColorScaleBias(
        handle,
        id,
        scaleR,
        scaleG,
        scaleB,
        scaleA,
        biasR,
        biasG,
        biasB,
        biasA,
    )
  }

  /**
   * If the right-eye bounds are omitted, they default to the left-eye bounds, so both eyes share
   * one clip rectangle.
   */
  fun setLayerClip(
      id: Int,
      minLeftU: Float,
      minLeftV: Float,
      maxLeftU: Float,
      maxLeftV: Float,
      minRightU: Float = minLeftU,
      minRightV: Float = minLeftV,
      maxRightU: Float = maxLeftU,
      maxRightV: Float = maxLeftV,
  ) {
    nativeSetLayerClip(
        handle,
        id,
        minLeftU,
        minLeftV,
        maxLeftU,
        maxLeftV,
        minRightU,
        minRightV,
        maxRightU,
        maxRightV,
    )
  }

  val numberOfObjects: Int
    get() = sceneObjects_.size

  fun addObject(ro: SceneObject) {
    // A later object with the same handle replaces the earlier entry without destroying it.
    sceneObjects_[ro.handle] = ro
  }

  fun onClick(hitInfo: HitInfo, sourceOfInput: Entity) {
    sceneObjects_[hitInfo.sceneObjectHandle]?.onClick(hitInfo, sourceOfInput)
  }

  fun onClickDown(hitInfo: HitInfo, sourceOfInput: Entity) {
    sceneObjects_[hitInfo.sceneObjectHandle]?.onClickDown(hitInfo, sourceOfInput)
  }

  fun onHoverStart(sceneObjectHandle: Long, sourceOfInput: Entity) {
    sceneObjects_[sceneObjectHandle]?.onHoverStart(sourceOfInput)
  }

  fun onHoverStop(sceneObjectHandle: Long, sourceOfInput: Entity) {
    sceneObjects_[sceneObjectHandle]?.onHoverStop(sourceOfInput)
  }

  fun onInput(
      hitInfo: HitInfo,
      sourceOfInput: Entity,
      changedIn: Int,
      buttonState: Int,
  ): Boolean {
    // Only the low byte and bits 16-17 of the button masks count as buttons here; other bits in
    // changedIn and buttonState are ignored for click timing and focus decisions.
    val changed = changedIn and 0x300ff
    val heldButtons = buttonState and 0x300ff

    // The first input from a source always records a timestamp, so every later
    // lastClicked_[sourceOfInput]!! in this method has a value. A new timestamp is also taken when
    // a button changes while some button is held, which marks the start of a press.
    if (!lastClicked_.containsKey(sourceOfInput)
        || changed != 0 && heldButtons != 0
    ) {
      lastClicked_[sourceOfInput] = SystemClock.uptimeMillis()
    }

    val hitObject = sceneObjects_[hitInfo.sceneObjectHandle]
    val focusedObject = lastFocusedSceneObject_[sourceOfInput]

    // resolve all enter / leave events
    if (changed == 0 && heldButtons != 0) {
      // special case. No current intersections. In this case, we should still
      // receive events while the button is held down.
      if (lastFocusedSceneObject_[sourceOfInput]?.let { sceneObjects_[it.handle] } != null
          && focusedObject != null) {
        val result =
            focusedObject.onInput(
                hitInfo,
                sourceOfInput,
                changedIn,
                buttonState,
                lastClicked_[sourceOfInput]!!,
            )
        unresolvedInputSceneObjects_.add(focusedObject)
        return result
      }
      return false // focusedObject not found in sceneObjects_
    } else {
      // Stop the input on the previously focused object when focus moves away from it.
      if (focusedObject != null && hitObject != focusedObject) {
        focusedObject.stopInput(sourceOfInput, lastClicked_[sourceOfInput]!!)
        unresolvedInputSceneObjects_.add(focusedObject)
      }

      val foundResult =
          hitObject?.let {
            val result =
                it.onInput(hitInfo, sourceOfInput, changedIn, buttonState, lastClicked_[sourceOfInput]!!)
            unresolvedInputSceneObjects_.add(it)
            result
          }
      // This can store null when nothing was hit, which clears focus for this source but keeps the
      // key in the map.
      lastFocusedSceneObject_[sourceOfInput] = hitObject
      if (foundResult != null) {
        return foundResult
      }
    }
    return false
  }

  fun onNoIntersectionInput(sourceOfInput: Entity, changedIn: Int, buttonState: Int) {
    val heldButtons = buttonState and 0x300ff
    // With no hit and no button held, focus is released at once; while a button is held, focus is
    // kept so a drag can continue back onto the object.
    if (heldButtons == 0) {
      // If the key is not pressed, stop the input on the last focused scene object
      // without waiting for a new scene object.
      if (lastFocusedSceneObject_.containsKey(sourceOfInput)) {
        val lastFocused = lastFocusedSceneObject_[sourceOfInput]
        lastFocused?.let {
          unresolvedInputSceneObjects_.add(it)
          it.stopInput(sourceOfInput, lastClicked_[sourceOfInput]!!)
        }
        lastFocusedSceneObject_.remove(sourceOfInput)
      }
    }
  }

  fun setBackfillColor(color: Color4) {
    // Each channel is converted with RangeUtils before the native call.
    nativeSetBackfillColor(
        handle,
        RangeUtils.convertChannel(color.red),
        RangeUtils.convertChannel(color.green),
        RangeUtils.convertChannel(color.blue),
        RangeUtils.convertChannel(color.alpha),
    )
  }

  fun enableHolePunching(enabled: Boolean) {
    nativeEnableHolePunching(handle, enabled)
  }

  /** Processes pending queries for the data model. */
  fun processQueries(dataModel: DataModel): Boolean {
    return nativeProcessQueries(handle, dataModel.dataModel_)
  }

  fun setBodyTrackingFidelity(fidelity: BodyTrackingFidelity) {
    nativeSetBodyTrackingFidelity(handle, fidelity.index)
  }

  val bodyJointCount: Int
    get() = nativeGetBodyJointCount(this.handle)

  fun setBodyTrackingJointSet(jointSet: JointSet) {
    nativeSetBodyTrackingJointSet(handle, jointSet.index)
  }

  fun getControllerPoseAtTime(isLeftHandle: Boolean, time: Long ): ControllerPose {
    return nativeGetControllerPoseAtTime(this.handle, isLeftHandle, time)
  }

  fun getSkeletonChangedCount(): Int {
    return nativeGetSkeletonChangedCount(handle)
  }

  /**
   * Updates body tracking buffers with the latest joint poses and skeleton data.
   *
   * @param jointPoses The list of joint poses to update.
   * @param skeletonJoints The list of skeleton joints to update.
   * @param time The timestamp for the update, default is 0.
   * @return `true` if the buffers were successfully updated, `false` otherwise.
   */
  fun updateBodyTrackingBuffersAtTime(
      jointPoses: MutableList<ControllerPose>,
      skeletonJoints: MutableList<SkeletonJoint>,
      time: Long = 0,
  ): Boolean {
    var succeeded = true

    // Initialize buffers if needed
    if (this.jointsBuffer == null || cachedBodyJointCount == 0) {
      val bodyJointCount = this.bodyJointCount
      if (bodyJointCount == 0) {
        if (SpatialLogger.isLoggable(SpatialLogger.Level.ERROR, logger.category)) {
          Preconditions2.log(
              logger.category,
              SpatialLogger.Level.ERROR,
              SpatialLogger,
              "Scene",
              "Body tracking not available or body joint count is zero",
          )
        }
        succeeded = false
      } else {
        this.cachedBodyJointCount = bodyJointCount
        // Setting -1 forces the skeleton to be read on the first successful update after
        // initialization, whatever count the native side reports.
        this.skeletonChangedCount = -1

        // Allocate buffers if needed
        if (this.jointsBuffer == null) {
          // 8 values of 4 bytes per joint: 3 translation floats, 4 rotation floats and a status int.
          this.jointsBuffer = Preconditions2.allocateBuffer(bodyJointCount * 8 * 4)
          this.jointsBuffer?.position(0)
          this.jointsBuffer?.limit(bodyJointCount * 8 * 4)
        }

        if (this.skeletonBuffer == null) {
          // 9 values of 4 bytes per joint: parent and bone ints, 3 translation floats and 4 rotation floats.
          this.skeletonBuffer = Preconditions2.allocateBuffer(bodyJointCount * 9 * 4)
          this.skeletonBuffer?.position(0)
          this.skeletonBuffer?.limit(bodyJointCount * 9 * 4)
        }

        // Check if allocation succeeded
        if (this.jointsBuffer == null || this.skeletonBuffer == null) {
          if (SpatialLogger.isLoggable(SpatialLogger.Level.ERROR, logger.category)) {
            Preconditions2.log(
                logger.category,
                SpatialLogger.Level.ERROR,
                SpatialLogger,
                "Scene",
                "Failed to allocate body tracking buffers",
            )
          }
          succeeded = false
        }
      }
    }

    if (!succeeded) {
      if (SpatialLogger.isLoggable(SpatialLogger.Level.ERROR, logger.category)) {
        Preconditions2.log(
            logger.category,
            SpatialLogger.Level.ERROR,
            SpatialLogger,
            "Scene",
            "updateBodyTrackingBuffers: failed to allocate body tracking buffers",
        )
      }
      return false
    }

    // Check for valid buffers at runtime
    val localJointsBuffer =
        jointsBuffer
            ?: run {
              if (SpatialLogger.isLoggable(SpatialLogger.Level.ERROR, logger.category)) {
                Preconditions2.log(
                    logger.category,
                    SpatialLogger.Level.ERROR,
                    SpatialLogger,
                    "Scene",
                    "updateBodyTrackingBuffers: body tracking not initialized",
                )
              }
              return false
            }

    val localSkeletonBuffer =
        skeletonBuffer
            ?: run {
              if (SpatialLogger.isLoggable(SpatialLogger.Level.ERROR, logger.category)) {
                Preconditions2.log(
                    logger.category,
                    SpatialLogger.Level.ERROR,
                    SpatialLogger,
                    "Scene",
                    "updateBodyTrackingBuffers: internal error - buffers are null",
                )
              }
              return false
            }

    if (cachedBodyJointCount == 0) {
      if (SpatialLogger.isLoggable(SpatialLogger.Level.ERROR, logger.category)) {
        Preconditions2.log(
            logger.category,
            SpatialLogger.Level.ERROR,
            SpatialLogger,
            "Scene",
            "updateBodyTrackingBuffers: body tracking not initialized",
        )
      }
      return false
    }

    // Ensure list sizes match bodyJointCount
    if (jointPoses.size < cachedBodyJointCount) {
      (jointPoses as? ArrayList)?.ensureCapacity(cachedBodyJointCount)
      jointPoses.addAll(
          List(
              cachedBodyJointCount - jointPoses.size,
          ) {
            ControllerPose(Pose(), /*status*/ 0)
          },
      )
    } else if (jointPoses.size > cachedBodyJointCount) {
      jointPoses.subList(cachedBodyJointCount, jointPoses.size).clear()
    }

    if (skeletonJoints.size < cachedBodyJointCount) {
      (skeletonJoints as? ArrayList)?.ensureCapacity(cachedBodyJointCount)
      skeletonJoints.addAll(
          List(
              cachedBodyJointCount - skeletonJoints.size,
          ) {
            SkeletonJoint(/*parent*/ 0, /*bone*/ 0, Pose())
          },
      )
    } else if (skeletonJoints.size > cachedBodyJointCount) {
      skeletonJoints.subList(cachedBodyJointCount, skeletonJoints.size).clear()
    }

    // Update tracking data from native layer
    if (!nativeUpdateBodyTrackingBuffersAtTime(
        spatialInterface.appPtr_, localJointsBuffer, localSkeletonBuffer, time)) {
      return false
    }

    // Marshall joint poses back
    localJointsBuffer.position(0)
    for (i in 0 until cachedBodyJointCount) {
      val translation =
          Vector3(
              localJointsBuffer.getFloat(),
              localJointsBuffer.getFloat(),
              localJointsBuffer.getFloat(),
          )
      val rotation =
          Quaternion(
              localJointsBuffer.getFloat(),
              localJointsBuffer.getFloat(),
              localJointsBuffer.getFloat(),
              localJointsBuffer.getFloat(),
          )
      val status = localJointsBuffer.getInt()
      jointPoses[i] = ControllerPose(Pose(translation, rotation), status)
    }

    // Update skeleton joints if changed
    if (skeletonChangedCount != getSkeletonChangedCount()) {
      // The counter is queried a second time here, so a change between the two calls is recorded
      // without being decoded.
      skeletonChangedCount = getSkeletonChangedCount()

      // Each record reads 2 ints and then 7 floats, which must match the skeleton buffer layout.
      localSkeletonBuffer.position(0)
      for (i in 0 until cachedBodyJointCount) {
        val parent = localSkeletonBuffer.getInt()
        val bone = localSkeletonBuffer.getInt()

        val translation =
            Vector3(
                localSkeletonBuffer.getFloat(),
                localSkeletonBuffer.getFloat(),
                localSkeletonBuffer.getFloat(),
            )
        val rotation =
            Quaternion(
                localSkeletonBuffer.getFloat(),
                localSkeletonBuffer.getFloat(),
                localSkeletonBuffer.getFloat(),
                localSkeletonBuffer.getFloat(),
            )

        skeletonJoints[i] = SkeletonJoint(parent, bone, Pose(translation, rotation))
      }
    }
    return succeeded
  }

  /** Releases allocated body tracking buffers. */
  fun releaseBodyTrackingBuffers() {
    jointsBuffer?.let {
      // clear only resets position and limit. Setting the field to null is what lets the next
      // update allocate a new buffer.
      it.clear()
      jointsBuffer = null
    }
    skeletonBuffer?.let {
      it.clear()
      skeletonBuffer = null
    }
    // A zero count makes the next update allocate fresh buffers.
    cachedBodyJointCount = 0
  }
  fun rayArcIntersect(
      from: Vector3,
      forward: Vector3,
      gravity: Vector3,
      steps: Int,
      color: Color = Color.valueOf(Color.TRANSPARENT)
  ): HitInfo? {
    // Returns null when no current data model is set, without calling native code.
    val dataModel = CurrentDataModel.get() as DataModel? ?: return null

    return nativeRayArcIntersect(
      spatialInterface.appPtr_,
      dataModel.dataModel_,
      from.x,
      from.y,
      from.z,
      forward.x,
      forward.y,
      forward.z,
      gravity.x,
      gravity.y,
      gravity.z,
      steps,
      color.toArgb())
  }

  fun lineSegmentIntersect(
      from: Vector3,
      to: Vector3
  ): HitInfo? {
    // Returns null when no current data model is set, without calling native code.
    val dataModel = CurrentDataModel.get() as DataModel? ?: return null

    return nativeLineSegmentIntersect(
      spatialInterface.appPtr_,
      dataModel.dataModel_,
      from.x,
      from.y,
      from.z,
      to.x,
      to.y,
      to.z)
  }

  fun setLightingEnvironment(
      ambientColor: Vector3,
      sunColor: Vector3,
      sunDirection: Vector3,
      environmentIntensity: Float = 1.0f) {
    nativeSetLightingEnvironment(
      this.handle,
      ambientColor.x,
      ambientColor.y,
      ambientColor.z,
      sunColor.x,
      sunColor.y,
      sunColor.z,
      sunDirection.x,
      sunDirection.y,
      sunDirection.z,
      environmentIntensity)
  }

  fun tickMRScene() {
    nativeTickMRScene(handle)
  }

  fun destroyObject(ro: SceneObject) {
    // Remove the object if it exists and destroy it only if it was removed.
    // (That is, make sure the object wasn't double-destroyed).
    val removed = sceneObjects_.remove(ro.handle)
    // The object is destroyed only if the handle was mapped to this very instance. A second call,
    // or a call with a different object that shares the handle, removes the mapping at most and
    // never destroys twice.
    if (removed != null && removed == ro) {
      ro.destroy()
    }
  }

  fun removeObject(ro: SceneObject) {
    sceneObjects_.remove(ro.handle)
  }

  fun hasObject(ro: SceneObject): Boolean {
    return sceneObjects_.containsKey(ro.handle)
  }

  // Resolves pending input for all scene objects that received input
  fun resolveInput() {
    // Each object is resolved once per call even if it received several inputs, because the
    // pending collection is a set. Clearing afterwards keeps the next frame from resolving it
    // again.
    unresolvedInputSceneObjects_.forEach {
      sceneObject: SceneObject -> sceneObject.resolveInput()
    }
    unresolvedInputSceneObjects_.clear()
    return
  }

  private external fun nativeDrawDebugLine(
      nativeObject: Long,
      fx: Float,
      fy: Float,
      fz: Float,
      tx: Float,
      ty: Float,
      tz: Float,
      startColor: Int,
      endColor: Int,
      displayCount: Int,
  )

  private external fun nativeEnablePassthrough(
      nativeInstance: Long,
      enabled: Boolean,
  )


  private external fun nativeEnableMrPlaneTracker(
      nativeInstance: Long,
      enabled: Boolean,
  )

  private external fun nativeEnableVirtualCamera(
      nativeInstance: Long,
      enabled: Boolean,
  )

  private external fun nativeSetVirtualCameraPose(
      nativeInstance: Long,
      posePosX: Float,
      posePosY: Float,
      posePosZ: Float,
      poseQuatW: Float,
      poseQuatX: Float,
      poseQuatY: Float,
      poseQuatZ: Float,
  )

  private external fun nativeQueryAllAnchors(nativeInstance: Long)

  private external fun nativeQueryAllPlaneAnchors(nativeInstance: Long)

  private external fun nativeQueryAllObjectAnchors(nativeInstance: Long)

  private external fun nativeIsQueryAllAnchorsComplete(
      nativeInstance: Long,
  ): Boolean

  private external fun nativeGetNumberOfAnchors(nativeInstance: Long): Int

  private external fun nativeGetAnchorUUID(nativeInstance: Long, index: Int): String

  private external fun nativeGetAnchorPose(nativeInstance: Long, index: Int): Pose

  private external fun nativeGetAnchorSemanticLabels(nativeInstance: Long, index: Int): String

  private external fun nativeGetAnchorBound2D(nativeInstance: Long, index: Int): Bound2D

  private external fun nativeGetAnchorBound3D(nativeInstance: Long, index: Int): Bound3D

  private external fun nativeGetSpaceTriangleMesh(nativeInstance: Long, anchor: Long): Anchor.SpaceTriangleMesh

  private external fun nativeGetAnchorBoundary2D(nativeInstance: Long, anchorHandle: Long): Array<Vector2>

  private external fun nativeGetAnchorSemanticLabels(nativeInstance: Long, anchorHandle: Long): String

  private external fun nativeGetAnchorBoundingBox2D(nativeInstance: Long, anchorHandle: Long): Bound2D

  private external fun nativeGetAnchorBoundingBox3D(nativeInstance: Long, anchorHandle: Long): Bound3D

  private external fun nativeGetAnchorPose(nativeInstance: Long, anchorHandle: Long): Pose

  private external fun nativeDiscoverSpaces(nativeInstance: Long, fetchOptions: Anchor.FetchOptions): CompletableFuture<Array<Anchor>>

  private external fun nativeRequestSceneCapture(nativeInstance: Long): CompletableFuture<Unit>

  private external fun nativeGetSpaceRoomLayout(nativeInstance: Long, anchorHandle: Long): Anchor.RoomLayout

  private external fun nativeGetSpaceContainer(nativeInstance: Long, anchorHandle: Long): Array<UUID>

  private external fun nativeSetSpaceComponentStatus(nativeInstance: Long, anchorHandle: Long, type: Anchor.SpaceComponentType, enable: Boolean, timeoutNs: Long): CompletableFuture<Void>

  private external fun nativeCreateUserAnchor(
      appInst: Long,
      tx: Float,
      ty: Float,
      tz: Float,
      qx: Float,
      qy: Float,
      qz: Float,
      qw: Float,
  ): Int

  private external fun nativeDeleteUserAnchor(
      nativeInstance: Long,
      uid: Int,
  )

  private external fun nativeSetViewOrigin(
      nativeInstance: Long,
      x: Float,
      y: Float,
      z: Float,
      degRotation: Float,
  )

  private external fun nativeGetViewerPose(
      nativeInstance: Long,
  ): Pose

  private external fun nativeGetEyeOffsets(
      nativeInstance: Long,
  ): Pair<Vector3, Vector3>

  private external fun nativePlayBackgroundSceneAudio(
      nativeInstance: Long,
      soundfile: Long,
      volume: Float,
      looping: Boolean,
  )

  private external fun nativeStopBackgroundSound(nativeInstance: Long)

  private external fun nativeLoadRenderModelMesh(nativeInstance: Long, path: String): Long

  private external fun nativeReloadShaders(
      nativeObject: Long,
      baseDir: String,
      vertexShaders: Array<String>,
      fragmentShaders: Array<String>,
  )

  private external fun nativeCreateQuadLayer(
      nativeInstance: Long,
      surface: Long,
      dimW: Float,
      dimH: Float,
      pivotX: Float,
      pivotY: Float,
      stereoMode: Int,
      sceneObject: Long,
  ): Int

  private external fun nativeCreateCylinderLayer(
      nativeInstance: Long,
      surface: Long,
      radius: Float,
      centralAngle: Float,
      aspectRatio: Float,
      pivotX: Float,
      pivotY: Float,
      stereoMode: Int,
      sceneObject: Long,
  ): Int

  private external fun nativeCreateEquirectLayer(
      nativeInstance: Long,
      surface: Long,
      radius: Float,
      centralHorizontalAngle: Float,
      upperVerticalAngle: Float,
      lowerVerticalAngle: Float,
      pivotX: Float,
      pivotY: Float,
      stereoMode: Int,
      sceneObject: Long,
  ): Int

  private external fun nativeUpdateCylinderLayer(
      appInst: Long,
      id: Int,
      radius: Float,
      centralAngle: Float,
      aspectRatio: Float,
      pivotX: Float,
      pivotY: Float,
      stereoMode: Int,
  )

  private external fun nativeUpdateEquirectLayer(
      appInst: Long,
      id: Int,
      radius: Float,
      centralHorizontalAngle: Float,
      upperVerticalAngle: Float,
      lowerVerticalAngle: Float,
      pivotX: Float,
      pivotY: Float,
      stereoMode: Int,
  )

  private external fun nativeUpdateQuadLayer(
      appInst: Long,
      id: Int,
      dimW: Float,
      dimH: Float,
      pivotX: Float,
      pivotY: Float,
      stereoMode: Int,
  )

  private external fun nativeRemoveLayer(appInst: Long, id: Int)

  private external fun nativeSetColorSpace(nativeInstance: Long, colorSpace: Int)

  private external fun nativeSetAudioEnabled(nativeInstance: Long, enabled: Boolean)

  private external fun nativeSetAudioFocused(nativeInstance: Long, focused: Boolean)

  private external fun nativeSetDepthParams(
      nativeInstance: Long,
      minDistance: Float,
      maxDistance: Float,
  )

  private external fun nativeSetGlobalTransformScale(
      nativeInstance: Long,
      sx: Float,
      sy: Float,
      sz: Float,
  )

  private external fun nativeEnableEnvironmentDepth(nativeInstance: Long, enabled: Boolean)

  private external fun nativeEnableHolePunching(nativeInstance: Long, enabled: Boolean)

  private external fun nativeUpdateIBLEnvironment(
      nativeInstance: Long,
      envFilename: String,
  )

  private external fun nativeSetPassthroughLut(appInst: Long, lut: IntArray?)

  private external fun nativeGetRuntimeName(appInst: Long): Int

  private external fun nativeGetOpenXrGetInstanceProcAddrHandle(appInst: Long): Long

  private external fun nativeGetOpenXrInstanceHandle(appInst: Long): Long

  private external fun nativeGetOpenXrSessionHandle(appInst: Long): Long

  private external fun nativeSetSkipRender(appInst: Long, skipRender: Boolean)

  private external fun nativeSetReferenceSpace(nativeInstance: Long, referenceSpace: Int)

  private external fun nativeSetBackfillColor(
      nativeInstance: Long,
      r: Float,
      g: Float,
      b: Float,
      a: Float,
  )

  private external fun nativeGetSessionStartPose(
      nativeInstance: Long,
  ): Pose

  private external fun nativeResetSessionStartPose(
      nativeInstance: Long,
  )

  external fun nativeIsSystemPassthroughEnabled(
      nativeInstance: Long,
  ): Boolean

  private external fun nativeSetLightingEnvironment(
    nativeInstance: Long,
    ambientColorR: Float,
    ambientColorG: Float,
    ambientColorB: Float,
    sunColorR: Float,
    sunColorG: Float,
    sunColorB: Float,
    sunDirectionX: Float,
    sunDirectionY: Float,
    sunDirectionZ: Float,
    environmentIntensity: Float
  )

  private external fun nativeRayArcIntersect(
    nativeInstance: Long,
    scene: Long,
    p0x: Float,
    p0y: Float,
    p0z: Float,
    v0x: Float,
    v0y: Float,
    v0z: Float,
    gx: Float,
    gy: Float,
    gz: Float,
    numSteps: Int,
    aarrggbb: Int,
  ): HitInfo

  private external fun nativeLineSegmentIntersect(
    nativeInstance: Long,
    scene: Long,
    p0x: Float,
    p0y: Float,
    p0z: Float,
    p1x: Float,
    p1y: Float,
    p1z: Float,
  ): HitInfo

  private external fun nativeProcessQueries(
    nativeInstance: Long,
    dataModel: Long,
  ): Boolean

  private external fun nativeSetPreferredDisplayRate(
    appInst: Long,
    frameRate: Float,
  ): Boolean

  private external fun nativeSetBodyTrackingFidelity(
      nativeInstance: Long,
      fidelity: Int,
  )

  private external fun nativeGetBodyJointCount(nativeInstance: Long): Int

  private external fun nativeSetBodyTrackingJointSet(
      nativeInstance: Long,
      jointSet: Int,
  )

  private external fun nativeGetControllerPoseAtTime(
      handle: Long,
      left: Boolean,
      time: Long,
  ): ControllerPose

  private external fun nativeGetSkeletonChangedCount(nativeInstance: Long): Int

  private external fun nativeTickMRScene(appInst: Long)

  private external fun nativeUpdateBodyTrackingBuffersAtTime(
      appInst: Long,
      jointsBuffer: ByteBuffer,
      skeletonBuffer: ByteBuffer,
      time: Long,
  ): Boolean

  private external fun nativeSetSecureLayers(
      nativeInstance: Long,
      enabled: Boolean,
  )

  private external fun nativeSetLayerSecure(
      nativeInstance: Long, layerId: Int, enabled: Boolean,
  )

  private external fun nativeSetLayerZIndex(
      nativeInstance: Long, layerId: Int, zIndex: Int,
  )

  private external fun nativeSetLayerFilters(
      nativeInstance: Long,
      layerId: Int,
      filters: Int,
  )

  private external fun nativeSetLayerAlphaBlend(
      nativeInstance: Long,
      layerId: Int,
      srcFactorColor: Int,
      dstFactorColor: Int,
      srcFactorAlpha: Int,
      dstFactorAlpha: Int,
  )

  private external fun nativeSetLayerScale(
      nativeInstance: Long,
      layerId: Int,
      scaleX: Float,
      scaleY: Float,
      scaleZ: Float,
  )

  private external fun nativeSetLayerColorScaleBias(
      nativeInstance: Long,
      layerId: Int,
      scaleR: Float,
      scaleG: Float,
      scaleB: Float,
      scaleA: Float,
      biasR: Float,
      biasG: Float,
      biasB: Float,
      biasA: Float,
  )

  private external fun nativeSetLayerClip(
      nativeInstance: Long,
      layerId: Int,
      minLeftU: Float,
      minLeftV: Float,
      maxLeftU: Float,
      maxLeftV: Float,
      minRightU: Float,
      minRightV: Float,
      maxRightU: Float,
      maxRightV: Float,
  )
}
