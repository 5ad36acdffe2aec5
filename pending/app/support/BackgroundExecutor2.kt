/*
 * Forwards every command passed to execute to the Executor supplied by the LazyFactory that wraps
 * DefaultExecutorFactory, and also builds one single-thread scheduled executor when the object is
 * initialized.
 */
package app.support

import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

object BackgroundExecutor2 : PerfConfig {
    val executor: Supplier<Executor>
    val scheduler: ScheduledExecutorService

    init {
        executor = LazyFactory<Executor>(DefaultExecutorFactory)
        scheduler =
            Executors.newSingleThreadScheduledExecutor(NamedThreadFactory2(1))
    }

    override fun execute(command: Runnable) {
        executor.getValue().execute(command)
    }
}
