/*
 * It has no fields or methods, and each value is a bare constant.
 */
package com.meta.spatial.toolkit

/** Whether a [BlendedAnimation] loops or plays once. */
enum class BlendedPlaybackType {
  LOOP,
  ONCE,
}
