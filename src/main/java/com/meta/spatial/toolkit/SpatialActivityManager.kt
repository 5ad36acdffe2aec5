package com.meta.spatial.toolkit

import java.lang.ref.WeakReference

/**
 * [SpatialActivityManager] manages the reference to the current [AppSystemActivity].
 */
internal object SpatialActivityManager {
  /**
   * The current active [AppSystemActivity] reference held using a weak reference, or null if none
   * has been set.
   */
  var currentActivity: WeakReference<AppSystemActivity>? = null

  /**
   * Retrieves the current active [AppSystemActivity].
   * Throws [NullPointerException] if no activity is tracked.
   * @return The active [AppSystemActivity] instance.
   */
  val appSystemActivity: AppSystemActivity
    get() = currentActivity?.get() as AppSystemActivity

  /**
   * Executes [block] on the current [AppSystemActivity] if it is available,
   * running the operation on the main thread.
   * Throws [IllegalStateException] if the reference is not available.
   * @param block A lambda expression to execute on the retrieved [AppSystemActivity].
   */
  fun executeOnAppSystemActivity(block: (AppSystemActivity) -> Unit) {
    // Throws IllegalStateException both when no reference was set and when the activity has been
    // garbage collected.
    currentActivity?.get()?.let { activity -> activity.runOnMainThread { block(activity) } }
        ?: throw IllegalStateException()
  }

  /**
   * Executes [block] on the currently active [AppSystemActivity] of type [T]
   * on the main thread if the reference is available and is of the expected type.
   * Throws [IllegalStateException] if the reference is not available or not of
   * the expected type.
   * @param block A lambda expression to execute on the retrieved [AppSystemActivity].
   */
  inline fun <reified T : AppSystemActivity> executeOnVrActivity(crossinline block: (T) -> Unit) {
    currentActivity?.get()?.let { activity ->
      val configurationActivity = activity as? T
      // A wrong type fails here with IllegalStateException, before anything is passed to the main
      // thread.
      checkNotNull(configurationActivity) // Ensure that activity is of the expected type T.
      // Uses the cast value, so the block receives a non-null T.
      activity.runOnMainThread { block(configurationActivity) }
    } ?: throw IllegalStateException()
  }

  /**
   * Retrieves the current active [AppSystemActivity] cast to type [T].
   * Throws [IllegalStateException] if the tracked activity is not of type [T].
   * @return The active [AppSystemActivity] instance cast to type [T].
   */
  inline fun <reified T : AppSystemActivity> getVrActivity(): T {
    // Fails with IllegalStateException when nothing is tracked as well as on a wrong type, so the
    // cast below cannot fail.
    check(currentActivity?.get() is T)
    return appSystemActivity as T
  }
}
