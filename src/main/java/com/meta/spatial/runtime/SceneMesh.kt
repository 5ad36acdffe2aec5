package com.meta.spatial.runtime

import android.net.Uri
import com.meta.spatial.core.Bound3D
import com.meta.spatial.core.Matrix44
import com.meta.spatial.core.SpatialLogger
import com.meta.spatial.core.Vector3

/**
 * A mesh that can be rendered in a scene.
 *
 * A [SceneMesh] is a GPU mesh and or data structures to assist performing interesting operations on
 * the mesh such as collision detection, processing, or analysis. The mesh is composed of one or
 * more nodes - similar to an object in a scene - and one or more [SceneMaterial]s, which describe
 * how the mesh will be shaded.
 */
public class SceneMesh {
  // The materials in this mesh
  public var materials: Array<SceneMaterial>?
    private set

  public var handle: Long
    private set

  // Files referenced by a loaded asset; null for meshes not loaded from a file.
  public var associatedFiles: Array<Uri>? = null
    private set

  /**
   * Constructs a new SceneMesh from a simple box.
   *
   * @param minx The left X coordinate of the box.
   * @param miny The bottom Y coordinate of the box.
   * @param minz The minimum Z coordinate of the box.
   * @param maxx The right X coordinate of the box.
   * @param maxy The top Y coordinate of the box.
   * @param maxz The maximum Z coordinate of the box.
   * @param material The material to apply to the box.
   */
  public constructor(
      minx: Float,
      miny: Float,
      minz: Float,
      maxx: Float,
      maxy: Float,
      maxz: Float,
      material: SceneMaterial,
  ) {
    materials = arrayOf(material)
    handle = nativeCreateBoxWithMaterial(minx, miny, minz, maxx, maxy, maxz, material.handle)
  }

  /**
   * Constructs a new SceneMesh from a simple box.
   *
   * @param min The minimum vertex of the box.
   * @param max The maximum vertex of the box.
   * @param material The material to apply to the box.
   */
  public constructor(min: Vector3, max: Vector3, material: SceneMaterial) {
    materials = arrayOf(material)
    handle = nativeCreateBoxWithMaterial(min.x, min.y, min.z, max.x, max.y, max.z, material.handle)
  }

  /**
   * Constructs a new SceneMesh from a geodesic sphere.
   *
   * @param radius The radius of the sphere.
   * @param material The material to apply to the sphere.
   */
  public constructor(radius: Float, material: SceneMaterial) {
    materials = arrayOf(material)
    handle = nativeCreateSphereWithMaterial(radius, material.handle)
  }

  /**
   * Creates a new SceneMesh from an existing native mesh.
   *
   * @param handle existing native mesh.
   * @param material The material to apply
   */
  public constructor(handle: Long, material: SceneMaterial) {
    // Takes ownership of an already created native handle; destroy() will free it.
    this.materials = arrayOf(material)
    this.handle = handle
  }

  /**
   * The two materials are kept in the order given; panel() passes the panel material first and the
   * glass material second.
   */
  public constructor(handle: Long, material0: SceneMaterial, material1: SceneMaterial) {
    this.materials = arrayOf(material0, material1)
    this.handle = handle
  }

  /**
   * Constructs a new SceneMesh from native handle.
   *
   * @param handle The handle of the mesh.
   */
  @Suppress("NullAnnotationGroup")
  @CalledByNative
  public constructor(handle: Long) {
    this.handle = handle
    // Each native material handle is wrapped in a new SceneMaterial, in the order the native side
    // reports them, so array positions match native material indices.
    materials = nativePopulateMaterials(handle).map { SceneMaterial(it) }.toTypedArray()
  }

  /**
   * Constructs a new SceneMesh from native handle and materials.
   *
   * @param handle The handle of the mesh.
   * @param materials The materials of the mesh.
   */
  @Suppress("NullAnnotationGroup")
  @CalledByNative
  public constructor(handle: Long, materials: Array<SceneMaterial>) {
    // The array is stored without copying, so callers that must not share it pass a copy, as
    // fromTriangleMesh and meshWithMaterials do.
    this.materials = materials
    this.handle = handle
  }

  /**
   * Constructs a new SceneMesh from a GLB asset.
   *
   * @param filename The filename of the GLB asset to load.
   * @param defaultShaderOverride The default shader override to use for materials if a custom
   * material is not specified in the GLB.
   * @param defaultSceneOverride The default scene override to use for meshes if a custom mesh is not
   * being specified in the GLB.
   */
  public constructor(
      filename: String,
      defaultShaderOverride: String,
      defaultSceneOverride: Int = -1,
  ) {
    logger.debug(Pair("filename", filename)) { "Attempting to load" }
    handle = nativeCreateGlb(filename, defaultShaderOverride, defaultSceneOverride)
    // Materials must be read after nativeCreateGlb has produced the handle they come from.
    materials =
        nativePopulateMaterials(handle).map { SceneMaterial(it) }.toTypedArray<SceneMaterial>()

    // Failing to list dependencies is not fatal: the mesh stays usable and associatedFiles becomes
    // an empty array rather than null.
    associatedFiles =
        try {
          // Null arrays and null entries from native are dropped, so the result holds only parsed
          // strings.
          nativeGetAssociatedFiles(handle)
              .orEmpty()
              .filterNotNull()
              .mapNotNull { Uri.parse(it) }
              .toTypedArray()
        } catch (e: Exception) {
          logger.warn(Pair("filename", filename), Pair("error", e.message)) {
            "Failed to get associated files"
          }
          // An empty array here tells a caller that the lookup failed or found nothing, while null
          // means the mesh was not loaded from a file.
          emptyArray()
        }
    // Debug output only; the lazy message is not built unless debug logging is on.
    logger.debug(Pair("files", associatedFiles?.joinToString())) { "Asset Dependencies" }
  }

  /**
   * Constructs a new SceneMesh from a GLB asset.
   *
   * @param filename The filename of the GLB asset to load.
   * @param materials The materials to use for meshes instead of using materials defined in the GLB.
   * @param defaultSceneOverride The default scene override to use for meshes if a custom mesh is not
   * being specified in the GLB.
   */
  public constructor(
      filename: String,
      materials: List<SceneMaterial>,
      defaultSceneOverride: Int = -1,
  ) {
    logger.debug(Pair("filename", filename)) { "Attempting to load" }
    handle =
        nativeCreateGlbWithMaterials(
            filename,
            materials.map { it.handle }.toLongArray(),
            defaultSceneOverride,
        )
    // The caller's materials are kept as given, so indices into this array line up with the order
    // of the handles passed to native.
    this.materials = materials.toTypedArray()

    // Same fallback as the other GLB constructor: any exception while reading dependencies gives
    // an empty array.
    associatedFiles =
        try {
          nativeGetAssociatedFiles(handle)
              .orEmpty()
              .filterNotNull()
              .mapNotNull { Uri.parse(it) }
              .toTypedArray()
        } catch (e: Exception) {
          logger.warn(Pair("filename", filename), Pair("error", e.message)) {
            "Failed to get associated files"
          }
          emptyArray()
        }
    logger.debug(Pair("files", associatedFiles?.joinToString())) { "Asset Dependencies" }
  }

  /**
   * Returns the material at the specified index.
   *
   * @param index The index of the material to return.
   * @return The material at the specified index.
   */
  public fun getMaterial(index: Int): SceneMaterial? = materials?.get(index)

  /**
   * Returns a material used by this mesh by material name.
   *
   * @param material The name of the material to return.
   * @return The material with the specified name.
   */
  public fun getMaterial(material: String): SceneMaterial? {
    // This lookup asks the native mesh, so it still answers after the materials array has been
    // replaced by a caller-supplied list.
    val index = nativeGetMaterialIndex(handle, material)

    // The native index is checked against the Kotlin array, so a negative "not found" result or an
    // index past the end yields null instead of throwing.
    return if (index >= 0 && (materials?.size ?: 0) > index) materials?.get(index) else null
  }

  /**
   * Returns the index of a material used by this mesh by material name.
   *
   * @param material The name of the material to return.
   * @return The index of the material with the specified name.
   */
  public fun getMaterialIndex(material: String): Int = nativeGetMaterialIndex(handle, material)

  /**
   * Gets the index of the assigned material for the mesh on the given node
   *
   * @param nodeId Index of the node
   * @param meshElementId Index of the mesh element of the node
   * @return The index of the material assigned to the requested mesh element
   */
  public fun getMaterialIndexForNodeMeshElement(nodeId: Int, meshElementId: Int): Int {
    return nativeGetMaterialIndexForNodeMeshElement(handle, nodeId, meshElementId)
  }

  /**
   * Returns the material name at the specified material index.
   *
   * @param materialIndex The index of the material to return.
   * @return The material name at the specified index.
   */
  public fun getMaterialName(materialIndex: Int): String =
      nativeGetMaterialName(handle, materialIndex)

  /** Returns the number of nodes in the mesh. */
  public fun getNodeCount(): Int = nativeGetNodeCount(handle)

  /**
   * Returns the index of the mesh node with the given name.
   *
   * @param name The name of the node.
   * @return The index of the node.
   */
  public fun getNodeIndex(name: String): Int = nodeNameToId[name] ?: -1

  /**
   * Returns the name of a node at the specified index.
   *
   * @param index The index of the node.
   * @return The name of the node.
   */
  public fun getNodeName(index: Int): String = nativeGetNodeName(handle, index)

  /**
   * Returns the local matrix of a mesh node at the specified index.
   *
   * @param index The index of the node.
   * @return The local matrix of the node.
   */
  public fun getNodeLocalMatrix(index: Int): Matrix44 = nativeGetNodeLocalMatrix(handle, index)

  /**
   * Returns the global matrix of a mesh node at the specified index.
   *
   * @param index The index of the node.
   * @return The global matrix of the node.
   */
  public fun calculateNodeGlobalMatrix(index: Int): Matrix44 =
      nativeCalculateNodeGlobalMatrix(handle, index)

  /**
   * Destroys the mesh, freeing any native resources allocated for this mesh.
   *
   * Note - additional operations on this mesh have undefined behavior after this call.
   */
  public fun destroy() {
    // The zero check makes destroy() idempotent: a second call, or the scheduled cleanup after an
    // explicit destroy, does not free the native mesh twice.
    if (handle != 0L) {
      nativeDestroy(handle)
      // Resetting to 0L marks the mesh as destroyed for later destroy() calls; other native calls
      // still receive this zero handle.
      handle = 0L
    }
    // Materials are dropped even when the handle was already zero, so getMaterial(index) returns
    // null afterwards instead of a stale material.
    materials = null
  }

  protected fun finalize() {
    // Finalization runs on the finalizer thread, so native teardown is handed to MainThreadCleanup
    // and destroy() runs there instead of here.
    MainThreadCleanup.scheduleCleanup(this) { it.destroy() }
  }

  /**
   * Built once on first access from the native node names; if two nodes share a name, the later
   * index overwrites the earlier one.
   */
  public val nodeNameToId: Map<String, Int> by lazy {
    val ret = mutableMapOf<String, Int>()
    val nodeCount = getNodeCount()
    for (i in 0 until nodeCount) {
      // For example, nodes "root", "arm", "arm" map to {"root"=0, "arm"=2}.
      ret[getNodeName(i)] = i
    }
    ret
  }

  /**
   * Built once on first access; tracks with duplicate names keep only the last index, just as node
   * names do.
   */
  public val animationNameToTrack: Map<String, Int> by lazy {
    val ret = mutableMapOf<String, Int>()
    val animationTracks = getAnimationTracks()
    for (i in animationTracks.indices) {
      ret[animationTracks[i].name] = i
    }
    ret
  }

  /**
   * Returns the animation tracks in the mesh.
   *
   * @return The animation tracks in the mesh.
   */
  public fun getAnimationTracks(): Array<AnimationTrack> = nativeGetAnimationTracks(handle)

  /**
   * Updates the cylinder surface geometry of this mesh.
   *
   * @param radius New radius of the cylinder.
   * @param height New height of the cylinder.
   * @param fractionOfCircle The fraction of a full circle covered by the surface.
   */
  public fun updateCylinderSurface(radius: Float, height: Float, fractionOfCircle: Float) {
    nativeUpdateCylinderSurface(handle, radius, height, fractionOfCircle)
  }

  /**
   * Updates the triangle mesh data with an external mesh. Useful for replacing the mesh
   * collider/selection surface after modifying geometry.
   *
   * @param triMesh The triangle mesh containing updated data.
   * @param updateBVH Whether to rebuild the BVH after updating.
   */
  public fun updateWithTriangleMesh(triMesh: TriangleMesh, updateBVH: Boolean = false) {
    // When updateBVH is false, the native BVH is left as it was before the geometry changed.
    nativeUpdateWithTriangleMesh(handle, triMesh.handle, updateBVH)
  }

  @Suppress("NullAnnotationGroup")
  @CalledByNative
  private external fun nativeCalculateNodeGlobalMatrix(mesh: Long, nodeIndex: Int): Matrix44

  @Suppress("NullAnnotationGroup")
  @CalledByNative
  private external fun nativeCreateBoxWithMaterial(
      minx: Float,
      miny: Float,
      minz: Float,
      maxx: Float,
      maxy: Float,
      maxz: Float,
      material: Long,
  ): Long

  @Suppress("NullAnnotationGroup")
  @CalledByNative
  private external fun nativeCreateGlb(
      filename: String,
      defaultShaderOverride: String,
      defaultMeshIndex: Int,
  ): Long

  @Suppress("NullAnnotationGroup")
  @CalledByNative
  private external fun nativeGetAssociatedFiles(meshHandle: Long): Array<String?>?

  @Suppress("NullAnnotationGroup")
  @CalledByNative
  private external fun nativeCreateGlbWithMaterials(
      filename: String,
      materials: LongArray,
      defaultMeshIndex: Int,
  ): Long

  @Suppress("NullAnnotationGroup")
  @CalledByNative
  private external fun nativeCreateSphereWithMaterial(radius: Float, material: Long): Long

  @Suppress("NullAnnotationGroup")
  @CalledByNative
  private external fun nativeDestroy(mesh: Long)

  @Suppress("NullAnnotationGroup")
  @CalledByNative
  private external fun nativeGetAnimationTracks(mesh: Long): Array<AnimationTrack>

  @Suppress("NullAnnotationGroup")
  @CalledByNative
  private external fun nativeGetMaterialCount(mesh: Long): Int

  @Suppress("NullAnnotationGroup")
  @CalledByNative
  private external fun nativeGetMaterialIndex(mesh: Long, materialName: String): Int

  @Suppress("NullAnnotationGroup")
  @CalledByNative
  private external fun nativeGetMaterialIndexForNodeMeshElement(
      mesh: Long,
      nodeIndex: Int,
      meshPrimitiveIndex: Int,
  ): Int

  @Suppress("NullAnnotationGroup")
  @CalledByNative
  private external fun nativeGetMaterialName(mesh: Long, materialIndex: Int): String

  @Suppress("NullAnnotationGroup")
  @CalledByNative
  private external fun nativeGetNodeCount(mesh: Long): Int

  @Suppress("NullAnnotationGroup")
  @CalledByNative
  private external fun nativeGetNodeLocalMatrix(mesh: Long, nodeIndex: Int): Matrix44

  @Suppress("NullAnnotationGroup")
  @CalledByNative
  private external fun nativeGetNodeName(mesh: Long, nodeIndex: Int): String

  @Suppress("NullAnnotationGroup")
  @CalledByNative
  private external fun nativePopulateMaterials(mesh: Long): LongArray

  @Suppress("NullAnnotationGroup")
  @CalledByNative
  private external fun nativeUpdateCylinderSurface(
      mesh: Long,
      radius: Float,
      height: Float,
      fractionOfCircle: Float,
  )

  @Suppress("NullAnnotationGroup")
  @CalledByNative
  private external fun nativeUpdateWithTriangleMesh(
      mesh: Long,
      triMesh: Long,
      rebuildBVH: Boolean,
  )

  /**
   * Computes the overall hierarchy's bounding box; the result is computed once and then reused.
   */
  public fun computeCombinedBounds(): Bound3D {
    // Returns the cached value; call nativeComputeCombinedBounds directly to get a fresh result.
    return computeCombinedBounds_
  }

  public external fun nativeComputeCombinedBounds(mesh: Long): Bound3D

  /**
   * Lazy, so the native bounds are computed on the first call and the same Bound3D is returned
   * from then on, even if the geometry is later updated.
   */
  private val computeCombinedBounds_: Bound3D by lazy { nativeComputeCombinedBounds(handle) }

  public companion object {
    /**
     * Shared by all instances; every log line is tagged with the MESH category.
     */
    private val logger = SpatialLogger.ScopedLogger(SpatialLogger.Category.MESH, "SceneMesh")

    /**
     * Creates a simple box.
     *
     * @param minx The left X coordinate of the box.
     * @param miny The bottom Y coordinate of the box.
     * @param minz The minimum Z coordinate of the box.
     * @param maxx The right X coordinate of the box.
     * @param maxy The top Y coordinate of the box.
     * @param maxz The maximum Z coordinate of the box.
     * @param material The material to apply to the box.
     */
    public fun box(
        minx: Float,
        miny: Float,
        minz: Float,
        maxx: Float,
        maxy: Float,
        maxz: Float,
        material: SceneMaterial,
    ): SceneMesh =
        @Suppress("RemoveRedundantQualifierName")
        SceneMesh(minx, miny, minz, maxx, maxy, maxz, material)

    /**
     * Creates a simple box.
     *
     * @param min The minimum vertex of the box.
     * @param max The maximum vertex of the box.
     * @param material The material to apply to the box.
     */
    public fun box(min: Vector3, max: Vector3, material: SceneMaterial): SceneMesh =
        @Suppress("RemoveRedundantQualifierName") SceneMesh(min, max, material)

    /**
     * Creates a geodesic sphere.
     *
     * @param radius The radius of the sphere.
     * @param material The material to apply to the sphere.
     */
    public fun sphere(radius: Float, material: SceneMaterial): SceneMesh =
        @Suppress("RemoveRedundantQualifierName") SceneMesh(radius, material)

    /**
     * Loads a mesh from a GLB asset.
     *
     * @param filename The filename of the GLB asset to load.
     * @param defaultShaderOverride The default shader override to use for materials.
     * @param defaultSceneOverride The default scene override to use for meshes.
     */
    public fun loadLocalFile(
        filename: String,
        defaultShaderOverride: String = "",
        defaultSceneOverride: Int = -1,
    ): SceneMesh =
        @Suppress("RemoveRedundantQualifierName")
        SceneMesh(filename, defaultShaderOverride, defaultSceneOverride)

    /**
     * Loads a mesh from a GLB asset using the given materials.
     *
     * @param filename The filename of the GLB asset to load.
     * @param materials The materials to use for meshes instead of those defined in the GLB.
     * @param defaultSceneOverride The default scene override to use for meshes.
     */
    public fun loadLocalFile(
        filename: String,
        materials: List<SceneMaterial>,
        defaultSceneOverride: Int = -1,
    ): SceneMesh {
      // Only checked when JVM assertions are enabled; otherwise an empty list reaches the native
      // loader.
      assert(materials.isNotEmpty())
      assert(materials.all { it != null })
      return (@Suppress("RemoveRedundantQualifierName")
      SceneMesh(filename, materials, defaultSceneOverride))
    }

    /**
     * Creates a skybox with a specified radius.
     *
     * @param radius The radius of the skybox.
     * @param material The material to apply to the skybox.
     */
    public fun skybox(radius: Float, material: SceneMaterial): SceneMesh {
      // The native mesh is created first and then wrapped, so the returned SceneMesh owns and
      // frees the handle.
      val handle = nativeCreateSkyBoxWithMaterial(radius, material.handle)
      return (@Suppress("RemoveRedundantQualifierName") SceneMesh(handle, material))
    }

    /**
     * Creates an XZ plane omni surface with a specified radius.
     *
     * @param radius The radius of the omni.
     * @param material The material to apply to the omni.
     */
    public fun dome(radius: Float, material: SceneMaterial): SceneMesh {
      val handle = nativeCreateDomeWithMaterial(radius, material.handle)
      return (@Suppress("RemoveRedundantQualifierName") SceneMesh(handle, material))
    }

    /**
     * Creates an equirectangular surface parallel to the XY plane facing the +z axis. The material
     * should be a raw equirectangular image without any transforms such as sRGB conversion.
     *
     * @param radius The radius of the surface.
     * @param centralHorizontalAngle The horizontal half-angle in degrees - 180 degrees represents a
     *   full circle.
     * @param upperVerticalAngle The top half-angle in degrees - 90 degrees represents a full
     *   upper hemisphere.
     * @param lowerVerticalAngle The bottom half-angle in degrees - 90 degrees represents a full
     *   lower hemisphere.
     * @param material The material to apply to the surface.
     */
    public fun equirectSurface(
        radius: Float,
        centralHorizontalAngle: Float,
        upperVerticalAngle: Float,
        lowerVerticalAngle: Float,
        material: SceneMaterial,
    ): SceneMesh {
      val handle =
          nativeCreateEquirectSurfaceWithMaterial(
              radius,
              centralHorizontalAngle,
              upperVerticalAngle,
              lowerVerticalAngle,
              material.handle)
      return (@Suppress("RemoveRedundantQualifierName") SceneMesh(handle, material))
    }

    /**
     * Creates a 3D axis.
     *
     * @param size The length of each axis.
     * @param thickness The thickness of each axis.
     * @param material The material to apply to the axis.
     */
    public fun axis(size: Float, thickness: Float, material: SceneMaterial): SceneMesh {
      val handle = nativeCreateAxisWithMaterial(size, thickness, material.handle)
      return (@Suppress("RemoveRedundantQualifierName") SceneMesh(handle, material))
    }

    /**
     * Creates a simple quad.
     *
     * @param min The minimum vertex of the quad.
     * @param max The maximum vertex of the quad.
     * @param material The material to apply to the quad.
     */
    public fun quad(min: Vector3, max: Vector3, material: SceneMaterial): SceneMesh {
      val handle =
          nativeCreateQuadWithMaterial(min.x, min.y, min.z, max.x, max.y, max.z, material.handle)

      return (@Suppress("RemoveRedundantQualifierName") SceneMesh(handle, material))
    }

    /**
     * Creates a simple box with round corners and/or edges.
     *
     * @param min The minimum vertex of the box.
     * @param max The maximum vertex of the box.
     * @param edgeRadius value to "extrude" around each of the X, Y and Z extents
     * @param material The material to apply to the box.
     */
    public fun roundedBox(
        min: Vector3,
        max: Vector3,
        edgeRadius: Vector3,
        material: SceneMaterial,
    ): SceneMesh {
      val handle =
          nativeCreateRoundedBoxWithMaterial(
              min.x,
              min.y,
              min.z,
              max.x,
              max.y,
              max.z,
              edgeRadius.x,
              edgeRadius.y,
              edgeRadius.z,
              material.handle,
          )

      return (@Suppress("RemoveRedundantQualifierName") SceneMesh(handle, material))
    }

    /**
     * Creates a rounded panel with separate materials for the panel and glass.
     *
     * @param min The minimum vertex of the panel.
     * @param max The maximum vertex of the panel.
     * @param edgeRadius value to "extrude" around each of the X, Y and Z extents
     * @param materialPanel The material to apply to the panel.
     * @param materialGlass The material to apply to the glass portion of the panel
     */
    public fun panel(
        min: Vector3,
        max: Vector3,
        edgeRadius: Vector3,
        materialPanel: SceneMaterial,
        materialGlass: SceneMaterial,
    ): SceneMesh {
      val handle =
          nativeCreatePanelWithMaterials(
              min.x,
              min.y,
              min.z,
              max.x,
              max.y,
              max.z,
              edgeRadius.x,
              edgeRadius.y,
              edgeRadius.z,
              materialPanel.handle,
              materialGlass.handle,
          )

      // Material order matters: index 0 is the panel and index 1 is the glass.
      return (@Suppress("RemoveRedundantQualifierName") SceneMesh(handle, materialPanel, materialGlass))
    }

    public fun fromTriangleMesh(mesh: TriangleMesh, createBVH: Boolean): SceneMesh {
      val handle = nativeCreateWithTriangleMesh(mesh.handle, createBVH)
      return (@Suppress("RemoveRedundantQualifierName")
      SceneMesh(
          handle,
          materials = mesh.materials.copyOf(),
      ))
    }

    /**
     * Creates a SceneMesh directly from an array of values. This SceneMesh can have many materials
     * to some arbitrary number of vertices.
     *
     * @param positions An array where each 3 float elements of the array represent a vertex
     *    position (Vector3)
     *    * Any provided indices must correspond to an index in this array (i.e. some index N is
     *      the location of vertex V = positions[3N, 3N + 1, 3N + 2]) *
     * @param normals The normals that correspond to positions.
     * @param uvs The first set of uvs that correspond to positions.
     * @param uv1s The second set of uvs that correspond to positions.
     * @param colors An array where each int represents a vertex color (in ABGR)
     * @param indices Array of indices into positions.
     * @param materialRanges Ranges of indices assigned to each material.
     * @param materials An array of materials that this mesh should use.
     * @param createBVH Whether to create a BVH for the mesh.
     */
    public fun meshWithMaterials(
        positions: FloatArray,
        normals: FloatArray,
        uvs: FloatArray,
        uv1s: FloatArray,
        colors: IntArray,
        indices: IntArray,
        materialRanges: IntArray,
        materials: Array<SceneMaterial>,
        createBVH: Boolean,
    ): SceneMesh {
      val handle =
          nativeCreateMeshWithMaterials(
              positions,
              normals,
              uvs,
              uv1s,
              colors,
              indices,
              materialRanges,
              materials.map { it.handle }.toLongArray(),
              createBVH,
          )

      return (@Suppress("RemoveRedundantQualifierName")
      SceneMesh(
          handle,
          materials.copyOf(),
      ))
    }

    public fun meshWithMaterials(
        positions: FloatArray,
        normals: FloatArray,
        uvs: FloatArray,
        colors: IntArray,
        indices: IntArray,
        materialRanges: IntArray,
        materials: Array<SceneMaterial>,
        createBVH: Boolean,
    ): SceneMesh {
      val handle =
          nativeCreateMeshWithMaterials(
              positions,
              normals,
              uvs,
              FloatArray(0),
              colors,
              indices,
              materialRanges,
              materials.map { it.handle }.toLongArray(),
              createBVH,
          )

      return (@Suppress("RemoveRedundantQualifierName")
      SceneMesh(
          handle,
          materials.copyOf(),
      ))
    }

    /**
     * Creates a cylinder surface mesh.
     *
     * @param radius The radius of the cylinder surface.
     * @param height The height of the cylinder surface.
     * @param fractionOfCircle The fraction of a full circle covered by the surface.
     * @param material The front material.
     * @param materialBack Optional back material for two-sided rendering.
     */
    public fun cylinderSurface(
        radius: Float,
        height: Float,
        fractionOfCircle: Float,
        material: SceneMaterial,
        materialBack: SceneMaterial? = null,
    ): SceneMesh {
      val handle =
          nativeCreateCylinderSurfaceWithMaterial(
              radius,
              height,
              fractionOfCircle,
              material.handle,
              materialBack?.handle ?: 0L,
          )

      // The array length follows what was passed to native: one material for single-sided, two for
      // two-sided.
      val materials =
          if (materialBack == null) {
            arrayOf(material)
          } else {
            arrayOf(material, materialBack)
          }
      return SceneMesh(handle, materials)
    }

    /**
     * Creates a quad in the XY plane facing the +Z axis. This quad will have only 1 side
     * (i.e. no backface)
     *
     * @param halfWidth The half width of the quad in the X axis (total quad extent 2 * halfWidth)
     * @param halfHeight The half height of the quad in the Y axis (total quad extent 2 * halfHeight)
     * @param material The material for rendering
     */
    public fun singleSidedQuad(
        halfWidth: Float,
        halfHeight: Float,
        material: SceneMaterial,
    ): SceneMesh {
      // Four corners, counter-clockwise seen from +Z: bottom-left, bottom-right, top-right,
      // top-left. With halfWidth 0.5 and halfHeight 0.25 the quad spans x -0.5..0.5 and y
      // -0.25..0.25.
      val positions =
          floatArrayOf(
              -halfWidth,
              -halfHeight,
              0f,
              halfWidth,
              -halfHeight,
              0f,
              halfWidth,
              halfHeight,
              0f,
              -halfWidth,
              halfHeight,
              0f,
          )

      // Every vertex uses normal (0, 0, 1), so the face points toward +Z.
      val normals = floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 0f, 0f, 1f, 0f, 0f, 1f)
      // V is flipped relative to Y: the bottom corners get v = 1 and the top corners get v = 0.
      val uv0s = floatArrayOf(0f, 1f, 1f, 1f, 1f, 0f, 0f, 0f)
      // -1 is 0xFFFFFFFF, meaning opaque white in ABGR, so the vertex color leaves the material
      // unchanged.
      val colors = intArrayOf(-1, -1, -1, -1)
      // One range covering all six indices, which belong to the only material.
      val ranges = intArrayOf(0, 6)
      // Two triangles (0,1,2) and (0,2,3) sharing the diagonal from corner 0 to corner 2, both
      // wound counter-clockwise toward +Z.
      val indices = intArrayOf(0, 1, 2, 0, 2, 3)
      val materials = arrayOf(material)

      // No BVH is built for this quad.
      return meshWithMaterials(positions, normals, uv0s, colors, indices, ranges, materials, false)
    }

    // Native method declarations
    @Suppress("NullAnnotationGroup")
    @CalledByNative
    private external fun nativeCreateAxisWithMaterial(
        size: Float,
        thickness: Float,
        material: Long
    ): Long

    @Suppress("NullAnnotationGroup")
    @CalledByNative
    private external fun nativeCreateEquirectSurfaceWithMaterial(
        radius: Float,
        centralHorizontalAngle: Float,
        upperVerticalAngle: Float,
        lowerVerticalAngle: Float,
        material: Long
    ): Long

    @Suppress("NullAnnotationGroup")
    @CalledByNative
    private external fun nativeCreateDomeWithMaterial(radius: Float, material: Long): Long

    @Suppress("NullAnnotationGroup")
    @CalledByNative
    private external fun nativeCreateSkyBoxWithMaterial(radius: Float, material: Long): Long

    @Suppress("NullAnnotationGroup")
    @CalledByNative
    private external fun nativeCreatePanelWithMaterials(
        minx: Float,
        miny: Float,
        minz: Float,
        maxx: Float,
        maxy: Float,
        maxz: Float,
        radx: Float,
        rady: Float,
        radz: Float,
        materialPanel: Long,
        materialGlass: Long,
    ): Long

    @Suppress("NullAnnotationGroup")
    @CalledByNative
    private external fun nativeCreateQuadWithMaterial(
        minx: Float,
        miny: Float,
        minz: Float,
        maxx: Float,
        maxy: Float,
        maxz: Float,
        material: Long
    ): Long

    @Suppress("NullAnnotationGroup")
    @CalledByNative
    private external fun nativeCreateRoundedBoxWithMaterial(
        minx: Float,
        miny: Float,
        minz: Float,
        maxx: Float,
        maxy: Float,
        maxz: Float,
        radx: Float,
        rady: Float,
        radz: Float,
        material: Long,
    ): Long

    @Suppress("NullAnnotationGroup")
    @CalledByNative
    private external fun nativeCreateWithTriangleMesh(triMesh: Long, rebuild: Boolean): Long

    @Suppress("NullAnnotationGroup")
    @CalledByNative
    private external fun nativeCreateMeshWithMaterials(
        positions: FloatArray,
        normals: FloatArray?,
        uv0s: FloatArray,
        uv1s: FloatArray,
        colors: IntArray,
        indices: IntArray,
        ranges: IntArray,
        materials: LongArray,
        rebuild: Boolean,
    ): Long

    @Suppress("NullAnnotationGroup")
    @CalledByNative
    private external fun nativeCreateCylinderSurfaceWithMaterial(
        radius: Float,
        height: Float,
        fractionOfCircle: Float,
        material: Long,
        materialBack: Long,
    ): Long
  }
}
