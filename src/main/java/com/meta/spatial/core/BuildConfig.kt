/*
 * Holds mutable global flags for debug mode and the component cache level.
 */
package com.meta.spatial.core

/** Build flags of the spatial core. */
object BuildConfig {
  @JvmField var DEBUG: Boolean = false

  /** 0: no component cache; 1: cache hits are verified; 2: cache hits skip the read. */
  @JvmField var COMPONENTCACHE_LEVEL: Int = 2
}
