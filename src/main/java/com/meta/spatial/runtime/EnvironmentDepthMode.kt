/*
 * Three constants without values, ordered from no depth use to occlusion.
 */
package com.meta.spatial.runtime

/** How environment depth is used: off, texture only, or occlusion. */
enum class EnvironmentDepthMode {
  OFF,
  TEXTURE_ONLY,
  OCCLUSION,
}
