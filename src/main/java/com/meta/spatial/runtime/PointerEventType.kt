/*
 * Ids follow declaration order, from Hover at 0 to Cancel at 4.
 */
package com.meta.spatial.runtime

/** Kind of a pointer event. */
enum class PointerEventType(val id: Int) {
  Hover(0),
  Unhover(1),
  Select(2),
  Unselect(3),
  Cancel(4),
}
