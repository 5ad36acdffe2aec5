/*
 * Runnable that defers a subscribe-success report by calling reset on the callback's delegate.
 */
package app.support;

public final class SubscribeSuccessRunnable implements Runnable {
  public final ConfigListener2 callback;

  public SubscribeSuccessRunnable(final ConfigListener2 callback) {
    this.callback = callback;
  }

  @Override
  public final void run() {
    this.callback.delegate.reset();
  }
}
