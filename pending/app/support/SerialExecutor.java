/*
 * Runs tasks one at a time, in submission order, on a delegate executor: execute wraps each task
 * in SerialExecutorTask and queues it, and each wrapper calls scheduleNext when done.
 */
package app.support;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {

  public final ErrorHandler errorHandler;
  public final Executor delegate;
  /**
   * Null means nothing is running, which is what lets execute start the queue.
   */
  public Runnable activeTask;
  public final ArrayDeque<Runnable> tasks = CollectionUtils.newArrayDeque();

  public SerialExecutor(ErrorHandler error, Executor delegate) {
    this.delegate = delegate;
    this.errorHandler = error;
  }

  /**
   * Locks the same monitor as execute, so polling and submitting never interleave.
   */
  public static final void scheduleNext(SerialExecutor executor) {

    synchronized (executor) {
      Runnable next = executor.tasks.poll();
      executor.activeTask = next;
      if (next != null) {
        executor.delegate.execute(next);
      }
    }
  }

  @Override
  public synchronized void execute(Runnable command) {

    Runnable task = new SerialExecutorTask(this, command);
    tasks.offer(task);
    if (activeTask == null) {
      scheduleNext(this);
    }
  }
}
