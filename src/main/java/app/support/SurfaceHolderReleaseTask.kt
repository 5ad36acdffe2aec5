package app.support

import com.lorletix.spatialify.core.SpatialifySurfaceHolder
import java.util.concurrent.CountDownLatch

/**
 * Releases the holder's resources and then counts down the latch.
 */
final class SurfaceHolderReleaseTask(
    private val holder: SpatialifySurfaceHolder,
    private val doneLatch: CountDownLatch,
) : Runnable {
    /**
     * The latch is counted down even if the release throws, so a waiting thread is never left
     * blocked.
     */
    override fun run() {
        try {
            SpatialifySurfaceHolder.releaseResources(holder)
        } finally {
            doneLatch.countDown()
        }
    }
}
