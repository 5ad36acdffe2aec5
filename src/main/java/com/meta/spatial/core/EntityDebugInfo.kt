/*
 * Holds process-wide switches that entity handles read when they are made. Either debugEnabled or
 * debugVerbose turns capture on. Only debugVerbose also builds the creation stack, dropping the
 * two innermost frames, which start at the capturing method.
 */
package com.meta.spatial.core

/** Switches for entity debug output; off by default. */
object EntityDebugInfo {
  @JvmField var debugEnabled: Boolean = false
  /**
   * Turns capture on by itself, even when debugEnabled is false.
   */
  @JvmField var debugVerbose: Boolean = false
  @JvmField var includeComponentsInfo: Boolean = false

  /** Records when and, in verbose mode, from where an entity handle was made. */
  fun captureDebugInfoIfEnabled(): EntityCreationDebugInfo? =
      if (!debugEnabled && !debugVerbose) null
      else
          EntityCreationDebugInfo(
              System.currentTimeMillis(),
              if (debugVerbose) "Created at:\n" + Throwable().stackTrace.drop(2).joinToString("\n") { "  at $it" } else null)
}
