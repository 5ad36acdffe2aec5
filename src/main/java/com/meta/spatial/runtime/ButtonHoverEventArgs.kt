/*
 * Wraps a hover start or stop flag in an EventArgs named "hover"; fromHitInfo just forwards both
 * arguments, taking no HitInfo.
 */
package com.meta.spatial.runtime

import com.meta.spatial.core.DataModel
import com.meta.spatial.core.EventArgs

class ButtonHoverEventArgs(
    val isStart: Boolean,
    dataModel: DataModel,
) : EventArgs(EVENT_NAME, dataModel, false, null) {

  companion object {
    const val EVENT_NAME = "hover"

    fun fromHitInfo(
        isStart: Boolean,
        dataModel: DataModel,
    ): ButtonHoverEventArgs {
      return ButtonHoverEventArgs(isStart, dataModel)
    }
  }
}
