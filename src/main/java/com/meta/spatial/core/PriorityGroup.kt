/*
 * Declaration order is the run order, so reordering the constants reorders the groups.
 */
package com.meta.spatial.core

/** Execution group of a system; groups run in declaration order. */
enum class PriorityGroup {
  EARLY,
  NORMAL,
  LATE,
}
