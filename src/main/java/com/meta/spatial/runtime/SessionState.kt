/*
 * Maps integer session state codes to enum constants, with UNKNOWN for any unmatched code.
 */
package com.meta.spatial.runtime

public enum class SessionState(public val value: Int) {
  UNKNOWN(-1),
  INITIALIZE(0),
  STARTING(1),
  READY(2),
  RUNNING(3),
  PAUSING(4),
  PAUSED(5),
  STOPPING(6),
  STOPPED(7),
  STOPPED_ONCE_RESUMED(8),
  ERROR(9);

  public companion object {
    /**
     * Linear search over entries; a value with no match, such as 42, returns UNKNOWN.
     */
    @JvmStatic
    public fun fromValue(value: Int): SessionState =
      SessionState.entries.firstOrNull { it.value == value } ?: UNKNOWN
  }
}
