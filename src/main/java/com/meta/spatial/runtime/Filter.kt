/*
 * NEAREST passes 0 and LINEAR passes 1 as the filter value.
 */
package com.meta.spatial.runtime

/** Texture sampler filter; filter is the value passed to the runtime. */
enum class Filter(val filter: Int) {
  NEAREST(0),
  LINEAR(1),
}
