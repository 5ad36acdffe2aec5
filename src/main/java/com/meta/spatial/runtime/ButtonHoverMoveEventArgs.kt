/*
 * Carries the HitInfo of a hover movement in an EventArgs named "hover_move"; fromHitInfo is a
 * plain factory that forwards both arguments.
 */
package com.meta.spatial.runtime

import com.meta.spatial.core.DataModel
import com.meta.spatial.core.EventArgs

class ButtonHoverMoveEventArgs(val hitInfo: HitInfo, dataModel: DataModel) :
    EventArgs(EVENT_NAME, dataModel, false, null) {

  companion object {
    const val EVENT_NAME = "hover_move"

    fun fromHitInfo(hitInfo: HitInfo, dataModel: DataModel): ButtonHoverMoveEventArgs {
      return ButtonHoverMoveEventArgs(hitInfo, dataModel)
    }
  }
}
