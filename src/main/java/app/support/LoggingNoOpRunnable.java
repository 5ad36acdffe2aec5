/*
 * A Runnable whose run does nothing, for callers that require a task.
 */
package app.support;

public final class LoggingNoOpRunnable implements Runnable {

    @Override
    public final void run() {
    }
}
