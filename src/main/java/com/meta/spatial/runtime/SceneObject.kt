package com.meta.spatial.runtime

import com.meta.spatial.core.Bound3D
import com.meta.spatial.core.Entity
import com.meta.spatial.core.Pose
import com.meta.spatial.core.Quaternion
import com.meta.spatial.core.Vector2
import com.meta.spatial.core.Vector3

/**
 * Wraps one native scene object. handle stays 0 until a mesh is attached, either through the mesh
 * constructor or through setSceneMesh.
 */
open class SceneObject {
  private external fun nativeCreate(scene: Long, mesh: Long, entId: Long, name: String): Long

  private external fun nativeSetMesh(scene: Long, handle: Long, mesh: Long)

  private external fun nativeDestroy(scene: Long, sceneObject: Long)

  private external fun nativePopulateMaterials(scene: Long, sceneObject: Long): LongArray

  private external fun nativePopulateMaterialsLazy(scene: Long, sceneObject: Long): LongArray

  private external fun nativeSetPosition(sceneObject: Long, x: Float, y: Float, z: Float)

  private external fun nativeSetRotation(sceneObject: Long, x: Float, y: Float, z: Float)

  private external fun nativeSetRotationQuat(sceneObject: Long, x: Float, y: Float, z: Float, w: Float)

  private external fun nativeSetScale(sceneObject: Long, x: Float, y: Float, z: Float)

  private external fun nativeSetVisible(sceneObject: Long, isVisible: Boolean)

  private external fun nativeShouldFrustumCull(sceneObject: Long, cull: Boolean)

  private external fun nativeUpdateAnimationTrackToTime(sceneObject: Long, track: Int, time: Float)

  private external fun nativeSetLocalNodeTransform(
      sceneObject: Long,
      node: Int,
      tx: Float,
      ty: Float,
      tz: Float,
      qx: Float,
      qy: Float,
      qz: Float,
      qw: Float
  )

  private external fun nativeUpdateNodeLocalTransformToObjectTransform(
      sceneObject: Long,
      node: Int,
      tx: Float,
      ty: Float,
      tz: Float,
      qx: Float,
      qy: Float,
      qz: Float,
      qw: Float
  )

  private external fun nativeSceneObjectMarkDirty(scene: Long, sceneObject: Long)

  private external fun nativeSetLocalNodeTransformBatch(
      sceneObject: Long,
      nodes: IntArray,
      transforms: FloatArray,
      components: Int
  )

  private external fun nativeSetLocalNodeTransformRange(
      sceneObject: Long,
      fromNode: Int,
      toNode: Int,
      transforms: FloatArray,
      components: Int
  )

  var listenerID: Long = 0L
  var inputListeners: HashMap<Long, InputListener> = hashMapOf()
  var scene: Scene
  val entity: Entity?
  var mesh: SceneMesh? = null
  var handle: Long = 0L
    private set
  private var _materials: MutableList<SceneMaterial>? = null

  /** True once [_materials] has been populated from native. */
  private var _materialsPopulated = false

  /**
   * Native teardown is not done on the finalizer thread. It is handed to MainThreadCleanup, which
   * runs destroy() later.
   */
  fun finalize() {
    MainThreadCleanup.scheduleCleanup(this) { it.destroy() }
  }

  constructor(scene: Scene, entity: Entity? = null) {
    this.scene = scene
    this.entity = entity
  }

  constructor(scene: Scene, mesh: SceneMesh, name: String, entity: Entity? = null) {
    this.scene = scene
    this.mesh = mesh
    this.entity = entity
    // Objects with no entity are created with entity id 0.
    this.handle = nativeCreate(scene.spatialInterface.appPtr_, mesh.handle, entity?.id ?: 0L, name)
    _materials = null
    _materialsPopulated = false
    scene.addObject(this)
  }

  /** Destroy the SceneObject, removing it from the scene. */
  fun destroy() {
    // Objects the scene knows about go through scene.destroyObject. Objects it doesn't know about
    // free their native handle directly.
    if (scene.hasObject(this)) {
      scene.destroyObject(this)
    } else {
      destroyInternal()
    }
    // Dropping the mesh and the material cache means getMaterials returns null until a new mesh is
    // set.
    mesh = null
    _materials = null
    _materialsPopulated = false
  }

  open fun destroyInternal() {
    // The zero check makes repeat calls do nothing, because the handle is cleared after the first
    // native destroy.
    if (handle != 0L) {
      nativeDestroy(scene.spatialInterface.appPtr_, handle)
      handle = 0L
    }
  }

  /** Remove the input listener with the specified [id] from this object. */
  fun removeInputListener(id: Long) {
    inputListeners.remove(id)
  }

  open fun setSceneMesh(mesh: SceneMesh, name: String) {
    this.mesh = mesh
    // Objects built without a mesh get their native object created here. Later calls only swap the
    // mesh on the existing handle.
    if (handle == 0L) {
      handle = nativeCreate(scene.spatialInterface.appPtr_, mesh.handle, entity?.id ?: 0L, name)
    } else {
      nativeSetMesh(scene.spatialInterface.appPtr_, handle, mesh.handle)
    }

    // Cached materials came from the previous mesh, so they are cleared and getMaterials reads
    // them again.
    _materials = null
    _materialsPopulated = false
    scene.addObject(this)
  }

  /** Only updates the final rendering pose */
  fun setPosition(position: Vector3) {
    nativeSetPosition(handle, position.x, position.y, position.z)
  }

  fun setPosition(x: Float, y: Float, z: Float) {
    nativeSetPosition(handle, x, y, z)
  }

  /** Only updates the final (rendered) pitch, yaw, roll of the object, given in degrees. */
  fun setRotation(pitch: Float, yaw: Float, roll: Float) {
    // The native side takes radians, so each angle is converted; 90 degrees becomes about 1.5708.
    nativeSetRotation(
        handle, MathUtils.Deg2Rad(pitch), MathUtils.Deg2Rad(yaw), MathUtils.Deg2Rad(roll))
  }

  /** Only updates the final (rendered) quaternion of the object. */
  fun setRotationQuat(quat: Quaternion) {
    nativeSetRotationQuat(handle, quat.x, quat.y, quat.z, quat.w)
  }

  fun setRotationQuat(x: Float, y: Float, z: Float, w: Float) {
    nativeSetRotationQuat(handle, x, y, z, w)
  }

  open fun setScale(scale: Vector3) {
    nativeSetScale(handle, scale.x, scale.y, scale.z)
  }

  /**
   * It might not be the case that every node is children/root of whole hierarchy, thus don't assume
   * that node 0 is root node.
   */
  fun setLocalNodePose(node: Int, pose: Pose) {
    nativeSetLocalNodeTransform(
        this.handle,
        node,
        pose.t.x,
        pose.t.y,
        pose.t.z,
        pose.q.x,
        pose.q.y,
        pose.q.z,
        pose.q.w)
  }

  /**
   * Set local poses for all nodes in a single JNI call, instead of calling [setLocalNodePose] for
   * each node individually.
   *
   * @param nodePoses Map of node index to pose. Can be sparse (not all nodes need to be specified).
   */
  fun setLocalNodePoses(nodePoses: Map<Int, Pose>) {
    if (nodePoses.isEmpty()) return

    val nodes = IntArray(nodePoses.size)
    // Each entry takes 7 floats: translation xyz, then quaternion xyzw. Three entries give 21
    // floats, and nodes[i] lines up with slot i in map iteration order.
    val transforms = FloatArray(nodePoses.size * 7)
    var idx = 0
    for ((node, pose) in nodePoses) {
      nodes[idx] = node
      writePoseToArray(pose, transforms, idx)
      idx++
    }
    nativeSetLocalNodeTransformBatch(handle, nodes, transforms, TRANSFORM_TRANSLATION_ROTATION)
  }

  /**
   * Sets the pose for a range of nodes, starting at index 0.
   *
   * @param poses List of poses to set. The size of this list determines how many nodes will be updated.
   */
  fun setLocalNodePoses(poses: List<Pose>) {
    if (poses.isEmpty()) return
    setLocalNodePosesRange(0, poses.size, poses)
  }

  /**
   * Set poses for a range of nodes starting at [fromNode].
   *
   * @param fromNode Starting node index
   * @param count Number of poses to set
   * @param poses List of poses to set. Must contain exactly [count] poses.
   */
  fun setLocalNodePosesRange(fromNode: Int, count: Int, poses: List<Pose>) {
    if (poses.isEmpty() || count <= 0) return

    // The end passed to native is fromNode + count, which is exclusive. For example, fromNode 2
    // and count 3 cover nodes 2, 3 and 4 in 21 floats.
    val transforms = FloatArray(count * 7)
    for (i in poses.indices) {
      writePoseToArray(poses[i], transforms, i)
    }
    nativeSetLocalNodeTransformRange(handle, fromNode, fromNode + count, transforms, TRANSFORM_TRANSLATION_ROTATION)
  }

  /**
   * Set local transforms for multiple individual nodes in a single JNI call.
   *
   * @param nodes Array of node indices to update
   * @param transforms Transform data for all specified nodes (may be sparse based on component flags)
   * @param components Bitmask of [TRANSFORM_TRANSLATION], [TRANSFORM_ROTATION], [TRANSFORM_SCALE]
   *                   specifying which components were baked in [transforms]
   * @throws IllegalArgumentException if no component flag is set or buffer size doesn't match
   *                                  component flags * node count
   */
  fun setLocalNodeTransformsBatch(nodes: IntArray, transforms: FloatArray, components: Int = TRANSFORM_TRANSLATION_ROTATION) {
    // componentCount throws before the size check when components is 0. Translation plus scale
    // gives 6 floats per node, so 4 nodes need 24.
    val floatsPerNode = components.componentCount()
    val expectedSize = nodes.size * floatsPerNode
    require(transforms.size == expectedSize) {
      "Expected $expectedSize floats ($floatsPerNode per node for ${nodes.size} nodes), got ${transforms.size}"
    }
    nativeSetLocalNodeTransformBatch(handle, nodes, transforms, components)
  }

  /**
   * Set local transforms for a contiguous range of nodes in a single JNI call.
   *
   * @param fromNode Starting node index (inclusive)
   * @param toNode Ending node index (exclusive)
   * @param transforms Transform data for the range (may be sparse based on component flags)
   * @param components Bitmask of [TRANSFORM_TRANSLATION], [TRANSFORM_ROTATION], [TRANSFORM_SCALE]
   *                   specifying which components were baked in [transforms]
   * @throws IllegalArgumentException if no component flag is set or buffer size doesn't match
   *                                  component flags * range size
   */
  fun setLocalNodeTransformsRange(
      fromNode: Int,
      toNode: Int,
      transforms: FloatArray,
      components: Int = TRANSFORM_TRANSLATION_ROTATION
  ) {
    val floatsPerNode = components.componentCount()
    // The end is exclusive. When toNode is below fromNode the expected size is negative, so the
    // require always fails; equal bounds need an empty array.
    val expectedSize = (toNode - fromNode) * floatsPerNode
    require(transforms.size == expectedSize) {
      "Expected $expectedSize floats ($floatsPerNode per node for range [$fromNode, $toNode)), got ${transforms.size}"
    }
    nativeSetLocalNodeTransformRange(handle, fromNode, toNode, transforms, components)
  }

  /** Registers [listener] and returns the id to pass to [removeInputListener]. */
  fun addInputListener(listener: InputListener): Long {
    // Ids are handed out by post-incrementing listenerID, so the first listener gets the current
    // value, 0 by default.
    val id = listenerID++
    inputListeners[id] = listener
    return id
  }
  /** Sets the pose of the node in Local Space, that is, relative to its parent.
   * it might not be the case that every node is children/root of whole hierarchy,
   * thus don't assume that node 0 is root node.
   */
  fun updateNodeLocalPoseToObjectPose(node: Int, pose: Pose) {
    nativeUpdateNodeLocalTransformToObjectTransform(
        this.handle,
        node,
        pose.t.x,
        pose.t.y,
        pose.t.z,
        pose.q.x,
        pose.q.y,
        pose.q.z,
        pose.q.w)
  }

  open fun onClick(hitInfo: HitInfo, sourceOfInput: Entity) {
    inputListeners.values.forEach { l -> l.onClick(this, hitInfo, sourceOfInput) }
  }

  fun setIsVisible(isVisible: Boolean) {
    nativeSetVisible(handle, isVisible)
  }

  fun shouldFrustumCull(cull: Boolean) {
    nativeShouldFrustumCull(handle, cull)
  }

  fun updateAnimationTrackToTime(track: Int, timeInSeconds: Float) {
    nativeUpdateAnimationTrackToTime(handle, track, timeInSeconds)
  }

  fun updateSceneMesh(b: (SceneMesh) -> Unit) {
    mesh?.let { inv -> b(inv) }
    // The native object is marked dirty even when there is no mesh and the callback never ran.
    nativeSceneObjectMarkDirty(scene.spatialInterface.appPtr_, handle)
  }

  /** Bounds of the mesh in the object's own space; empty without a mesh. */
  fun getLocalAABB(): Bound3D = mesh?.computeCombinedBounds() ?: Bound3D(Vector3(), Vector3())

  fun getMaterials(): List<SceneMaterial>? {
    // Materials are loaded lazily and only once per mesh. The method returns null while there is
    // no handle or mesh. An empty native result still counts as loaded and yields an empty list.
    if (!_materialsPopulated && handle != 0L && mesh != null) {
      _materials = mutableListOf<SceneMaterial>()
      nativePopulateMaterialsLazy(scene.spatialInterface.appPtr_, handle).forEach { h ->
        _materials?.add(SceneMaterial(h))
      }
      _materialsPopulated = true
    }
    return _materials
  }

  open fun resolveInput() {}

  open fun onHoverStart(sourceOfInput: Entity) {
    inputListeners.values.forEach { l -> l.onHoverStart(this, sourceOfInput) }
  }

  open fun onHoverStop(sourceOfInput: Entity) {
    inputListeners.values.forEach { l -> l.onHoverStop(this, sourceOfInput) }
  }

  fun onClickDown(hitInfo: HitInfo, sourceOfInput: Entity) {
    inputListeners.values.forEach { l -> l.onClickDown(this, hitInfo, sourceOfInput) }
  }

  open fun stopInput(sourceOfInput: Entity, downTime: Long) {
    inputListeners.values.forEach { l -> l.stopInput(this, sourceOfInput, downTime) }
  }

  open fun onInput(
      hitInfo: HitInfo,
      sourceOfInput: Entity,
      changed: Int,
      buttonState: Int,
      downTime: Long
  ): Boolean =
      inputListeners.values
          .map { l ->
            // Every listener gets onInput before the results are checked.
            l.onInput(this, hitInfo, sourceOfInput, changed, buttonState, downTime)
          }
          .any { it }

  open fun onPointerEvent(hitInfo: HitInfo, type: Int, sourceOfInput: Entity, scrollInfo: Vector2, semanticType: Int = SemanticType.Unknown.id) {
    // Every listener sees the raw event first. Only then are hover events with Select or Grab
    // semantics, and press or release events with Select semantics, turned into the hover and
    // click callbacks.
    inputListeners.values.forEach { l -> l.onPointerEvent(this, hitInfo, type, sourceOfInput, scrollInfo, semanticType) }
    when (type) {
       PointerEventType.Hover.id -> {
            when (semanticType) {
               SemanticType.Select.id, SemanticType.Grab.id -> onHoverStart(sourceOfInput)
            }
       }
       PointerEventType.Unhover.id -> {
         when(semanticType) {
          SemanticType.Select.id, SemanticType.Grab.id -> onHoverStop(sourceOfInput)
         }
       }
       // A Select press raises onClickDown, and the matching Unselect release raises onClick.
       PointerEventType.Select.id -> {
         when(semanticType) {
          SemanticType.Select.id -> onClickDown(hitInfo, sourceOfInput)
         }
       }
       PointerEventType.Unselect.id -> {
         when(semanticType) {
          SemanticType.Select.id -> onClick(hitInfo, sourceOfInput)
         }
       }
    }
  }

  /** Batch update local transforms for multiple objects/nodes in a single JNI call. */
  companion object {
    /**
     * These are bit flags that combine with or. TRANSFORM_TRANSLATION_ROTATION is 3, which means 7
     * floats per node.
     */
    const val TRANSFORM_TRANSLATION: Int = 1 shl 0
    const val TRANSFORM_ROTATION: Int = 1 shl 1
    const val TRANSFORM_SCALE: Int = 1 shl 2
    const val TRANSFORM_TRANSLATION_ROTATION: Int = TRANSFORM_TRANSLATION or TRANSFORM_ROTATION
    const val TRANSFORM_ALL: Int = TRANSFORM_TRANSLATION or TRANSFORM_ROTATION or TRANSFORM_SCALE
    /**
     * This bit adds no floats to the per-node size counted by componentCount.
     */
    const val TRANSFORM_RESET_UNSPECIFIED: Int = 1 shl 3

    private external fun nativeSetLocalNodeTransformsBatchMultiObject(
        sceneObjects: LongArray,
        transforms: FloatArray,
        components: Int
    )

    private external fun nativeSetLocalNodeTransformsBatchMultiObjectSparse(
        sceneObjects: LongArray,
        nodes: IntArray,
        transforms: FloatArray,
        components: Int
    )

    /** Number of floats per node for the given component flags; at least one flag must be set. */
    private fun Int.componentCount(): Int {
      // Floats per node are 3 for translation, 4 for rotation and 3 for scale, so TRANSFORM_ALL
      // needs 10.
      require(this != 0) { "At least one component flag must be set" }
      var count = 0
      if (this and TRANSFORM_TRANSLATION != 0) count += 3
      if (this and TRANSFORM_ROTATION != 0) count += 4
      if (this and TRANSFORM_SCALE != 0) count += 3
      return count
    }

    /** Writes translation then rotation (7 floats) of [pose] into slot [index] of [transforms]. */
    private fun writePoseToArray(pose: Pose, transforms: FloatArray, index: Int) {
      // Slot index maps to offset index * 7, so slot 2 starts at float 14.
      val offset = index * 7
      transforms[offset] = pose.t.x
      transforms[offset + 1] = pose.t.y
      transforms[offset + 2] = pose.t.z
      transforms[offset + 3] = pose.q.x
      transforms[offset + 4] = pose.q.y
      transforms[offset + 5] = pose.q.z
      transforms[offset + 6] = pose.q.w
    }

    /**
     * Set local transforms for all nodes of multiple objects in a single JNI call.
     * The order of nodes matches the expected mesh node count ordering.
     *
     * @param sceneObjects Array of SceneObjects to update
     * @param transforms Transform data for all objects (must match total node count × floats per node)
     * @param components Bitmask of [TRANSFORM_TRANSLATION], [TRANSFORM_ROTATION], [TRANSFORM_SCALE]
     * @throws IllegalArgumentException if buffer size doesn't match expected total node count × components
     */
    fun setLocalNodeTransformsBatch(
        sceneObjects: Array<SceneObject>,
        transforms: FloatArray,
        components: Int = TRANSFORM_TRANSLATION_ROTATION
    ) {
      if (sceneObjects.isEmpty()) return

      val floatsPerNode = components.componentCount()
      var totalNodes = 0
      // Objects without a mesh add no nodes. For example, meshes of 5 and 3 nodes with rotation
      // only need 32 floats.
      sceneObjects.forEach { totalNodes += it.mesh?.getNodeCount() ?: 0 }
      val expectedSize = totalNodes * floatsPerNode
      require(transforms.size == expectedSize) {
        "Expected $expectedSize floats ($floatsPerNode per node for $totalNodes total nodes across ${sceneObjects.size} objects), got ${transforms.size}"
      }

      val handles = LongArray(sceneObjects.size) { sceneObjects[it].handle }
      nativeSetLocalNodeTransformsBatchMultiObject(handles, transforms, components)
    }

    /**
     * Set local transforms for specific nodes across multiple objects in a single JNI call.
     * This allows updating arbitrary nodes (e.g., spheres at different locations) across different objects.
     *
     * @param sceneObjects Array of SceneObjects to update
     * @param nodes Array of node indices to update (shared across all objects)
     * @param transforms Transform data for all objects and nodes (size = objects × nodes × floats per node)
     * @param components Bitmask of [TRANSFORM_TRANSLATION], [TRANSFORM_ROTATION], [TRANSFORM_SCALE]
     * @throws IllegalArgumentException if buffer size doesn't match expected size
     */
    fun setLocalNodeTransformsBatch(
        sceneObjects: Array<SceneObject>,
        nodes: IntArray,
        transforms: FloatArray,
        components: Int = TRANSFORM_TRANSLATION_ROTATION
    ) {
      if (sceneObjects.isEmpty() || nodes.isEmpty()) return

      val floatsPerNode = components.componentCount()
      // Every object receives the same node list. Two objects, three nodes and the default flags
      // need 42 floats.
      val expectedSize = sceneObjects.size * nodes.size * floatsPerNode
      require(transforms.size == expectedSize) {
        "Expected $expectedSize floats ($floatsPerNode per node × ${nodes.size} nodes × ${sceneObjects.size} objects), got ${transforms.size}"
      }

      val handles = LongArray(sceneObjects.size) { sceneObjects[it].handle }
      nativeSetLocalNodeTransformsBatchMultiObjectSparse(handles, nodes, transforms, components)
    }
  }
}
