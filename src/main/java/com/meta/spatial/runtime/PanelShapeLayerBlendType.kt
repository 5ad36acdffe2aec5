/*
 * Declares three layer blend types and attaches no numeric value to them.
 */
package com.meta.spatial.runtime

/** How a panel's compositor layer blends with what is behind it. */
enum class PanelShapeLayerBlendType {
  OPAQUE,
  MASKED,
  ALPHA_BLEND,
}
