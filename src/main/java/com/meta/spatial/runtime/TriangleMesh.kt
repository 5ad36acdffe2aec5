/*
 * Builds a native mesh from vertex and index counts, material ranges and materials, then lets
 * callers overwrite vertex attributes and indices from a start index. The materials are copied and
 * kept next to the handle. destroy releases the handle once and empties the material array, and
 * finalize passes destroy to MainThreadCleanup.
 */
package com.meta.spatial.runtime

public class TriangleMesh(
    numberVertices: Int,
    numberOfIndices: Int,
    materialRanges: IntArray,
    materials: Array<SceneMaterial>,
) {
  public var materials: Array<SceneMaterial> = arrayOf()
  public var handle: Long
  public fun destroy() {
    if (handle != 0L) {
      nativeDestroy(handle)
      handle = 0L
    }
    // Clearing the array drops the mesh's references to its materials, even when the handle was
    // already zero.
    materials = arrayOf()
  }

  protected fun finalize() {
    MainThreadCleanup.scheduleCleanup(this) { it.destroy() }
  }

  public fun updateGeometry(
      startIndex: Int,
      positions: FloatArray?,
      normals: FloatArray?,
      uvs: FloatArray?,
      colors: IntArray?,
  ) {
    nativeUpdateGeometry(handle, startIndex, positions, normals, uvs, colors)
  }

  public fun updatePrimitives(startIndex: Int, indices: IntArray) {
    nativeUpdatePrimitives(handle, startIndex, indices)
  }

  private external fun nativeCreateMesh(
      numberVertices: Int,
      numberOfIndices: Int,
      materialRanges: IntArray,
      materials: LongArray,
  ): Long

  private external fun nativeUpdateGeometry(
      h: Long,
      startIndex: Int,
      positions: FloatArray?,
      normals: FloatArray?,
      uvs: FloatArray?,
      colors: IntArray?,
  )

  private external fun nativeUpdatePrimitives(h: Long, startIndex: Int, indices: IntArray)

  private external fun nativeDestroy(h: Long)

  /**
   * Runs after the materials initializer above, so the copy replaces the empty default; handles
   * are collected in array order, so entry i of the LongArray belongs to materials[i].
   */
  init {
    this.materials = materials.copyOf()
    val numMaterials = materials.size
    // Get the material IDs
    val materialIdList = ArrayList<Long>(numMaterials)
    var matID: Long
    for (i in 0..<numMaterials) {
      matID = materials[i].handle
      materialIdList.add(matID)
    }
    val materialIntList = materialIdList.toLongArray()
    handle = nativeCreateMesh(numberVertices, numberOfIndices, materialRanges, materialIntList)
  }
}
