/*
 * Runnable that defers a subscribe-failure report, passing the stored error message to the
 * callback's delegate when run.
 */
package app.support;

public final class SubscribeFailureRunnable implements Runnable {
  public final ConfigListener2 callback;
  public final String errorMessage;

  public SubscribeFailureRunnable(final ConfigListener2 callback, final String errorMessage) {
    this.callback = callback;
    this.errorMessage = errorMessage;
  }

  @Override
  public final void run() {
    this.callback.delegate.onSubscribeFailure(this.errorMessage);
  }
}
