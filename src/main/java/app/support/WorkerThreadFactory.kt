/*
 * Thread factory that names threads "WM.task-N" when useWmPrefix is set and "androidx.work-N"
 * otherwise. N comes from incrementAndGet on the counter, so a counter at 0 yields
 * "androidx.work-1" as the first name.
 */
package app.support

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class WorkerThreadFactory(val useWmPrefix: Boolean) : ThreadFactory {
    val threadCount: AtomicInteger = newZeroCounter()

    override fun newThread(runnable: Runnable): Thread {
        val prefix = if (useWmPrefix) "WM.task-" else "androidx.work-"
        val nameBuilder = StringBuilder()
        nameBuilder.append(prefix)
        nameBuilder.append(this.threadCount.incrementAndGet())
        return Thread(runnable, nameBuilder.toString())
    }
}
