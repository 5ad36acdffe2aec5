package app.support

import com.lorletix.spatialify.core.SpatialifySurfaceHolder

/**
 * Runs [SpatialifySurfaceHolder.initialize] for the given holder.
 */
class HtpSessionInitTask(
    private val holder: SpatialifySurfaceHolder,
) : Runnable {
    /**
     * Does the same work as SurfaceHolderInitTask, despite the different class name.
     */
    override fun run() {
        SpatialifySurfaceHolder.initialize(holder)
    }
}
