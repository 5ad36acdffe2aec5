/*
 * Hands one MotionEvent to a task container for injection and logs failures at error level under
 * the PanelDisplay tag instead of throwing. The event is recycled afterwards on every path.
 */
package app.support

import android.os.RemoteException
import android.view.MotionEvent
import com.meta.spatial.core.SpatialLogger
import com.meta.spatial.runtime.PanelDisplayBase
import horizonos.app.container.TaskContainer

class PanelInjectEventRunnable(
    private val event: MotionEvent,
    private val taskContainer: TaskContainer
) : Runnable {
    override fun run() {
        try {
            // A RemoteException means the cross-process call itself failed, and an
            // IllegalStateException is logged as injection into a released task container.
            taskContainer.injectMotionEvent(event)
        } catch (e: RemoteException) {
            val scopedLogger = PanelDisplayBase.A0K
            val level = SpatialLogger.Level.ERROR
            val category = scopedLogger.A00
            // The logging level is checked before the entry is built, so nothing is allocated when
            // ERROR is off.
            if (SpatialLogger.isLoggable(level, category)) {
                SpatialLogger.log(level, category, "PanelDisplay", "Failed to inject an input event",
                    LogUtils.throwableEntry(e, "exception"))
            }
        } catch (e: IllegalStateException) {
            val scopedLogger = PanelDisplayBase.A0K
            val level = SpatialLogger.Level.ERROR
            val category = scopedLogger.A00
            if (SpatialLogger.isLoggable(level, category)) {
                SpatialLogger.log(level, category, "PanelDisplay", "Tried to inject input event on released task container",
                    LogUtils.throwableEntry(e, "exception"))
            }
        } finally {
            // Recycling in finally means this runnable owns the event, and exceptions other than
            // the two caught still propagate after recycling.
            event.recycle()
        }
    }
}
