/*
 * Records when an entity handle was made and, optionally, where; formatTimeAlive subtracts that
 * time from the current wall clock, so created at 1000 and read at 1250 gives "250 ms".
 */
package com.meta.spatial.core

/** Creation time and, if captured, the creation stack of an entity handle. */
class EntityCreationDebugInfo(val creationTimeMs: Long, val creationStacktraceMessage: String?) {
  fun formatTimeAlive(): String = "${System.currentTimeMillis() - creationTimeMs} ms"
}
