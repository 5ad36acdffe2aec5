package app.support

import com.lorletix.spatialify.core.SpatialifySurfaceHolder

/**
 * Runs [SpatialifySurfaceHolder.initialize] for the given holder.
 */
class HtpSessionResetTask(
    private val holder: SpatialifySurfaceHolder,
) : Runnable {
    /**
     * Calls initialize again, not a separate reset routine.
     */
    override fun run() {
        SpatialifySurfaceHolder.initialize(holder)
    }
}
