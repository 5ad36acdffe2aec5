package com.meta.spatial.core

/**
 * * **IMPORTANT: Use this class with caution.** [DebugUtils] should be used
 * * **for testing purposes only.** The functions within this class are for internal
 * * testing and debugging and **must not** be used in production code, as
 * they can lead to application crashes or unpredictable behavior.
 */
@NonSdkApi
object DebugUtils {
  /**
   * Deliberately crashes the process in native code; for testing crash handling only.
   */
  fun triggerCrash() {
    nativeTriggerCrash()
  }

  @JvmStatic private external fun nativeTriggerCrash()
}
