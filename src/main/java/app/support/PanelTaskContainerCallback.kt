/*
 * Reacts when the container manager auto-releases a task container. If the container is the one
 * this panel holds, it logs at debug level, clears the panel's reference and then runs the panel's
 * A0E callback if one is set.
 */
package app.support

import com.meta.spatial.core.SpatialLogger
import com.meta.spatial.runtime.PanelDisplayBase
import horizonos.app.container.TaskContainer
import horizonos.app.container.TaskContainerManager

class PanelTaskContainerCallback(
    private val panelBase: PanelDisplayBase
) : TaskContainerManager.TaskContainerCallback {
    override fun onAutoReleased(taskContainer: TaskContainer) {
        // Releases of any other container are ignored, so a stale callback cannot clear the
        // panel's current one.
        if (taskContainer == panelBase.taskContainer) {
            val scopedLogger = PanelDisplayBase.A0K
            val level = SpatialLogger.Level.DEBUG
            val category = scopedLogger.A00
            if (SpatialLogger.isLoggable(level, category)) {
                Preconditions2.logMessage(category, level, SpatialLogger, "PanelDisplay", "TaskContainer auto-released")
            }
            // Clearing first means A0E already sees no task container on the panel.
            panelBase.taskContainer = null
            panelBase.A0E?.invoke()
        }
    }
}
