/*
 * Thread factory that wraps each task in PriorityRunnable, so the thread runs at background
 * priority, and names threads with the prefix and a counter. With prefix "io", the first thread is
 * "io-1", then "io-2". The counter is atomic, so concurrent calls get distinct numbers.
 */
package app.support

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class PriorityThreadFactory(val namePrefix: String) : ThreadFactory {

    val threadCounter: AtomicInteger = AtomicInteger(1)

    override fun newThread(runnable: Runnable): Thread {
        val wrapper_runnable = PriorityRunnable(this, runnable)

        val nameBuilder = StringBuilder()
        nameBuilder.append(this.namePrefix)
        nameBuilder.append('-')
        nameBuilder.append(this.threadCounter.getAndIncrement())
        val threadName = nameBuilder.toString()
        return Thread(wrapper_runnable, threadName)
    }
}
