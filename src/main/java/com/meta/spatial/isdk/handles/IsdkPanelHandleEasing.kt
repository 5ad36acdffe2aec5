/*
 * Easing curves that map progress x to an eased value, returning 0 for x at or below 0 and 1 for x
 * at or above 1; each polynomial also reaches exactly 1 at x = 1.
 */
package com.meta.spatial.isdk.handles

object IsdkPanelHandleEasing {
  fun smoothIn(x: Float): Float =
      if (x <= 0f) 0f
      else if (x >= 1f) 1f else 0.975f * x * x - 0.525f * x * x * x + 0.55f * x

  fun smoothOut(x: Float): Float =
      if (x <= 0f) 0f
      else if (x >= 1f) 1f else 0.375f * x * x * x - 0.225f * x * x + 0.85f * x

  fun easeInOutCubic(x: Float): Float =
      if (x <= 0f) 0f
      else if (x >= 1f) 1f
      else if (x < 0.5f) 4f * x * x * x
      else {
        // Mirrors the first cubic so both halves meet at 0.5; for example, x = 0.75 gives y = 0.5
        // and a result of 1 - 0.0625 = 0.9375.
        val y = -2f * x + 2f
        1f - y * y * y / 2f
      }
}
