/*
 * EQUIRECT and EQUIRECT180 are separate shapes; none of the constants carries a value.
 */
package com.meta.spatial.runtime

/** Surface a panel is drawn on. */
enum class PanelShapeType {
  QUAD,
  CYLINDER,
  EQUIRECT,
  EQUIRECT180,
}
