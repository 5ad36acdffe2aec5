package com.meta.spatial.isdk

import com.meta.spatial.core.Entity

/**
 * Interface for handling controller input from external sources.
 */
internal interface ExternalControllerInputHandler {
  fun areControllersInUse(): Boolean

  /**
   * Reports the input outcome for one entity at a time.
   */
  fun setControllerInputResult(entity: Entity, result: Boolean)
}
