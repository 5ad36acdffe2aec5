/*
 * Lowers the running thread to Android background priority, then runs the delegate. A failure to
 * set the priority is ignored, so the delegate still runs. PriorityThreadFactory uses it to wrap
 * each thread's task.
 */
package app.support

import android.os.Process

class PriorityRunnable : Runnable {

    constructor(factory: PriorityThreadFactory, delegate: Runnable) {
        this.factory = factory
        this.delegate = delegate
    }

    val factory: PriorityThreadFactory

    val delegate: Runnable

    override fun run() {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
        } catch (unused: Throwable) {
        }
        val runnable = delegate
        runnable.run()
    }
}
