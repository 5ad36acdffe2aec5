/*
 * space equals each constant's ordinal, from LOCAL at 0 to STAGE at 2.
 */
package com.meta.spatial.runtime

/** Tracking reference space; space is the value passed to the runtime. */
enum class ReferenceSpace(val space: Int) {
  LOCAL(0),
  LOCAL_FLOOR(1),
  STAGE(2),
}
