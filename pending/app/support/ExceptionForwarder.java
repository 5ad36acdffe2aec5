/*
 * Listener that hands each exception it receives to the stored TaskCompletion through
 * setException.
 */
package app.support;

public final class ExceptionForwarder implements ExceptionListener {
    public final TaskCompletion callback;

    public ExceptionForwarder(TaskCompletion callback) {
        this.callback = callback;
    }

    @Override
    public void onException(Exception e) {
        this.callback.setException(e);
    }
}
