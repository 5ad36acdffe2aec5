package app.support

import com.lorletix.spatialify.core.SpatialifySurfaceHolder

/**
 * Runs [SpatialifySurfaceHolder.initialize] for the given holder.
 */
class SurfaceHolderInitTask(
    private val holder: SpatialifySurfaceHolder,
) : Runnable {
    /**
     * Returns whatever initialize returns, unlike the other tasks, whose bodies return Unit.
     */
    override fun run() = SpatialifySurfaceHolder.initialize(holder)
}
