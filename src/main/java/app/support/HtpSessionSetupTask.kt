/*
 * Runnable that calls SpatialifySurfaceHolder.setupHtpSession on the holder captured at
 * construction.
 */
package app.support

import com.lorletix.spatialify.core.SpatialifySurfaceHolder

/**
 * Runs [SpatialifySurfaceHolder.setupHtpSession] for the given holder.
 */
class HtpSessionSetupTask(
    private val holder: SpatialifySurfaceHolder,
) : Runnable {
    override fun run() {
        SpatialifySurfaceHolder.setupHtpSession(holder)
    }
}
