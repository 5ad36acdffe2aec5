package com.meta.spatial.runtime

import com.meta.spatial.core.DataModel
import com.meta.spatial.core.EventArgs

class ButtonClickEventArgs
/**
 * Internal, so code outside the module creates instances through fromHitInfo.
 */
internal constructor(
    /** The current HitInfo struct that was active when the button was pressed */
    val hitInfo: HitInfo,

    /** A reference to the current Scene, at the time of the button event */
    dataModel: DataModel,
) : EventArgs(EVENT_NAME, dataModel) {

  companion object {
    /** This ButtonClickEvent represents a controller button being released. */
    const val EVENT_NAME: String = "buttonclick"

    /**
     * Passes the scene through as the event's DataModel with no other processing.
     */
    fun fromHitInfo(hitInfo: HitInfo, scene: DataModel): ButtonClickEventArgs =
        ButtonClickEventArgs(hitInfo, scene)
  }
}
