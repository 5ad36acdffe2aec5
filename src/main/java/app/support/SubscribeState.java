/*
 * Shared subscribe state: the state value, the success and failure counts, and the callbacks and
 * queued runnables guarded by this object's monitor, plus a separate lock that
 * CompositeSubscribeCallback holds while dispatching.
 */
package app.support;

import java.util.ArrayList;

public final class SubscribeState {
  public final Object callbackLock;
  public Integer state;
  public int successCount;
  public int failureCount;
  public final CompositeSubscribeCallback compositeCallback;
  public final ArrayList<NoOpHandler2> callbacks;
  public final ArrayList<Runnable> pendingRunnables;

  public SubscribeState() {
    this.state = ConfigDefaults.STATE_IDLE;
    this.successCount = 0;
    this.failureCount = 0;
    this.callbacks = SharedHelpers.newArrayList();
    this.callbackLock = CollectionUtils.newLock();
    this.pendingRunnables = SharedHelpers.newArrayList();
    // The composite is built last so that every other field is set before it holds this reference.
    this.compositeCallback = new CompositeSubscribeCallback(this);
  }
}
