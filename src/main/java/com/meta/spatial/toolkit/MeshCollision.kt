/*
 * Used by the hittable attribute of Mesh, Panel and Hittable, where LineTest is the default.
 */
package com.meta.spatial.toolkit

/** How a mesh takes part in hit tests: against its triangles, or not at all. */
enum class MeshCollision {
  LineTest,
  NoCollision,
}
