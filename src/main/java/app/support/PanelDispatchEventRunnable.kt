/*
 * Delivers one MotionEvent through reflection. First motionMethod is called on the event with the
 * virtual display's id, and then callbackMethod is called on the target with the event and 0.
 * Reflection failures are logged at error level under the PanelDisplay tag rather than thrown. The
 * event is recycled on every exit path, so the runnable owns the event and it must not be used
 * after run.
 */
package app.support

import android.hardware.display.VirtualDisplay
import android.view.MotionEvent
import com.meta.spatial.core.SpatialLogger
import com.meta.spatial.runtime.PanelDisplayBase
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class PanelDispatchEventRunnable(
    private val display: VirtualDisplay,
    private val event: MotionEvent,
    private val target: Any?,
    private val motionMethod: Method,
    private val callbackMethod: Method,
) : Runnable {
    override fun run() {
        try {
            // Retarget the event to the virtual display before handing it over.
            motionMethod.invoke(event, display.display.displayId)
            // This step runs only if retargeting succeeded, and target may be null only when
            // callbackMethod is static.
            callbackMethod.invoke(target, event, 0)
        } catch (e: IllegalAccessException) {
            // isLoggable is checked first so the log entry is built only when ERROR is enabled for
            // this category.
            val scopedLogger = PanelDisplayBase.A0K
            val level = SpatialLogger.Level.ERROR
            val category = scopedLogger.A00
            if (SpatialLogger.isLoggable(level, category)) {
                SpatialLogger.log(level, category, "PanelDisplay", "IllegalAccessException",
                    LogUtils.throwableEntry(e, "exception"))
            }
        } catch (e: IllegalArgumentException) {
            val scopedLogger = PanelDisplayBase.A0K
            val level = SpatialLogger.Level.ERROR
            val category = scopedLogger.A00
            if (SpatialLogger.isLoggable(level, category)) {
                SpatialLogger.log(level, category, "PanelDisplay", "IllegalArgumentException",
                    LogUtils.throwableEntry(e, "exception"))
            }
        } catch (e: InvocationTargetException) {
            val scopedLogger = PanelDisplayBase.A0K
            val level = SpatialLogger.Level.ERROR
            val category = scopedLogger.A00
            if (SpatialLogger.isLoggable(level, category)) {
                SpatialLogger.log(level, category, "PanelDisplay", "InvocationTargetException",
                    LogUtils.throwableEntry(e, "exception"))
            }
        } finally {
            // Recycling in finally returns the event even after a failure, and any uncaught
            // exception still propagates after this.
            event.recycle()
        }
    }
}
