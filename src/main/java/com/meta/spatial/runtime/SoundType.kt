/*
 * Has a single constant, SFX, with no attached value.
 */
package com.meta.spatial.runtime

/** Kind of a loaded sound. */
enum class SoundType {
  SFX,
}
