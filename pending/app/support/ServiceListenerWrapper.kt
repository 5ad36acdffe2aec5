/*
 * Buffers service events in a synchronized list and uses the handler to post a flush runnable that
 * hands them to the listener's dispatcher in batches. The init block posts the first flush, and
 * each run posts the next through scheduleFlush.
 */
package app.support

import android.os.Handler
import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * Wraps a service listener to handle event buffering and flushing.
 */
internal class ServiceListenerWrapper(
    private val handler: Handler, val listener: ServiceListener, private val flushIntervalSeconds: Int
) {
    val pendingEvents: MutableList<ServiceEvent> = Collections.synchronizedList(AndroidCompatUtil.newArrayList())
    private val flushRunnable: Runnable = ServiceListenerWrapperFlushRunnable(this)

    init {
        scheduleFlush(this)
    }

    companion object {
        @JvmStatic
        fun scheduleFlush(serviceListenerWrapper: ServiceListenerWrapper) {
            // A zero or negative interval posts nothing, which stops the cycle; an interval of 30
            // posts the flush 30,000 ms later.
            if (serviceListenerWrapper.flushIntervalSeconds > 0) {
                serviceListenerWrapper.handler.postDelayed(
                    serviceListenerWrapper.flushRunnable,
                    TimeUnit.SECONDS.toMillis(serviceListenerWrapper.flushIntervalSeconds.toLong())
                )
            }
        }
    }
}
