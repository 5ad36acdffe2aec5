/*
 * Mode values equal the ordinals, from REPEAT at 0 to CLAMP_TO_EDGE at 2.
 */
package com.meta.spatial.runtime

/** Texture sampler address mode; mode is the value passed to the runtime. */
enum class AddressMode(val mode: Int) {
  REPEAT(0),
  MIRRORED_REPEAT(1),
  CLAMP_TO_EDGE(2),
}
