/*
 * FACE and PIVOT_Y carry no data; their ordinals are 0 and 1.
 */
package com.meta.spatial.toolkit

/** How a following object turns: facing the viewer, or about the Y axis only. */
enum class FollowableType {
  FACE,
  PIVOT_Y,
}
