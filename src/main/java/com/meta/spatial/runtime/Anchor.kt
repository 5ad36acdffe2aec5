package com.meta.spatial.runtime

import com.meta.spatial.core.Vector3
import java.util.UUID

data class Anchor(var handle: Long, var uuid: UUID) {

  enum class SpaceComponentType {
    TriangleMesh,
    Untracked,
  }

  /**
   * The generated equals and hashCode compare these arrays by reference, not by content.
   */
  data class FetchOptions(
      var uuids: Array<UUID> = arrayOf(),
      var componentTypes: Array<SpaceComponentType> = arrayOf(),
  )

  /**
   * Same array-identity equality as FetchOptions.
   */
  data class SpaceTriangleMesh(
      // Array of vertices in the mesh
      val vertices: Array<Vector3>,
      // Array of triangle vertex indices in the mesh
      val indices: IntArray,
  )

  data class RoomLayout(
      var floor: UUID,
      var ceiling: UUID,
      var walls: Array<UUID>,
  )
}
