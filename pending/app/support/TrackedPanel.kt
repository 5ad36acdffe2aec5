package app.support

import com.meta.spatial.isdk.handles.GrabbedInputSummary
import com.meta.spatial.isdk.handles.IsdkPanelHandleCoordinator

/**
 * Per-panel interaction state: the current grab summary and an optional handle coordinator.
 */
data class TrackedPanel(
    // summary of the inputs grabbing the panel
    var grabbedSummary: GrabbedInputSummary =
        GrabbedInputSummary(mutableMapOf(), null),
    // handle coordinator of the panel, if any
    var handleCoordinator: IsdkPanelHandleCoordinator? = null
)
