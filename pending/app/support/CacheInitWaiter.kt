/*
 * Runnable that finishes cache manager setup, first blocking on the manager's initialization latch
 * when the cache config asks to wait and the latch is not yet done.
 */
package app.support

internal class CacheInitWaiter(private val cacheManager: CacheManager) : Runnable {

    override fun run() {
        if (cacheManager.config.cache.cacheManagerWaitForCacheInitialization) {
            val initWaiter = cacheManager.initWaiter
            if (initWaiter != null && !initWaiter.latch.isDone) {
                // Wait for the cache to finish initializing.
                try {
                    // The waiter is read again here, so a null skips the wait; an interrupt is
                    // only logged, and finishInit still runs afterwards.
                    val currentWaiter = cacheManager.initWaiter

                    if (currentWaiter != null) {
                        currentWaiter.latch.await()
                    }
                } catch (ex: InterruptedException) {
                    Logger.logError("CacheManager_default", "Cache initialization wait was interrupted", ex)
                }
            }
        }

        // Finish initialization once any wait is over.
        cacheManager.finishInit()
    }
}
