/*
 * Runs one task for SerialExecutor, sends a RuntimeException to the executor's error handler, and
 * then moves the queue on.
 */
package app.support;

public final class SerialExecutorTask implements Runnable {
  public final SerialExecutor executor;
  public final Runnable task;

  public SerialExecutorTask(SerialExecutor executor, Runnable task) {
    this.executor = executor;
    this.task = task;
  }

  @Override
  public void run() {
    SerialExecutor executor = this.executor;
    Runnable task = this.task;
    try {
      task.run();
    } catch (RuntimeException e) {
      ErrorHandler errorHandler = executor.errorHandler;
      errorHandler.handleError(e);
    } finally {
      // Kept in finally so the next task still starts even when the error handler throws.
      SerialExecutor.scheduleNext(executor);
    }
  }
}
