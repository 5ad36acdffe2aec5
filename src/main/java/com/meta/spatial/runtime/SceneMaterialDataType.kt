/*
 * Two data types, identified by ids 0 and 1 in declaration order.
 */
package com.meta.spatial.runtime

/** Data type of a custom material attribute. */
enum class SceneMaterialDataType(val id: Int) {
  Texture2D(0),
  Vector4(1),
}
