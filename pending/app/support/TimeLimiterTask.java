/*
 * When run, adds its task to the time limiter's A02 with the argument 3.
 */
package app.support;

public final class TimeLimiterTask implements Runnable {
  public final TimeLimiter dispatcher;
  public final Task task;

  public TimeLimiterTask(Task task, TimeLimiter timeLimiter) {
    this.dispatcher = timeLimiter;
    this.task = task;
  }

  @Override
  public void run() {
    TimeLimiter timeLimiter = dispatcher;
    Task current = task;
    timeLimiter.A02.add(current, 3);
  }
}
