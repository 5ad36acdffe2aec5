/*
 * Fans subscribe outcomes out to every callback held in a SubscribeState and moves that state
 * along. Each dispatch copies the callback list under the state's monitor and then iterates the
 * copy while holding callbackLock. Callbacks therefore run without the state monitor held, and the
 * three dispatch methods never interleave. Every call to reset also drains pendingRunnables.
 */
package app.support;

import java.util.AbstractCollection;
import java.util.Iterator;

public final class CompositeSubscribeCallback extends NoOpHandler2 {
  public final SubscribeState state;

  public CompositeSubscribeCallback(final SubscribeState state2) {
    super(0);
    this.state = state2;
  }

  @Override
  public final Integer resolve(Object obj, Object obj2, String str) {
    // Results replace each other in callback order, so when no callback returns 1 the last result
    // wins: 2, 1, 3 gives 1, and 2, 3 gives 3; with no callbacks STATE_IDLE is returned.
    SubscribeState subscribeState = this.state;
    Integer valueOf;
    synchronized (subscribeState.callbackLock) {
      AbstractCollection copyOf;
      synchronized (subscribeState) {
        copyOf = CollectionUtils.copyOf(subscribeState.callbacks);
      }
      valueOf = ConfigDefaults.STATE_IDLE;
      Iterator it = copyOf.iterator();
      while (it.hasNext()) {
        Integer resolve = ((NoOpHandler2) it.next()).resolve(obj, obj2, str);
        // Once a result of 1 is reached it is only replaced by another 1.
        int i = 1 - valueOf.intValue() != 0 ? 0 : 1;
        if (1 - resolve.intValue() != 0 && i > 0) {
          continue;
        }
        valueOf = resolve;
      }
    }
    return valueOf;
  }

  @Override
  public final void reset() {
    AbstractCollection abstractCollection;
    SubscribeState subscribeState = this.state;
    boolean succeeded = false;
    synchronized (subscribeState) {
      int intValue = subscribeState.state.intValue();
      // State 0 means no subscribe is in progress and 1 means one is; any other value counts as
      // already succeeded, so only the 1 case moves to STATE_SUCCEEDED.
      if (intValue != 0) {
        if (intValue != 1) {
          Logger2.warn("SubscribeState", "Skip subscribe success because already successfully subscribed.");
        } else {
          subscribeState.state = ConfigDefaults.STATE_SUCCEEDED;
          subscribeState.successCount++;
          succeeded = true;
        }
      } else {
        Logger2.warn("SubscribeState", "Skip subscribe success if not subscribing.");
      }
    }
    // Callbacks hear of a success only when it was recorded by this call and at most one success
    // has been counted, that is, on the first.
    if (succeeded && subscribeState.successCount <= 1) {
      synchronized (subscribeState.callbackLock) {
        synchronized (subscribeState) {
          abstractCollection = CollectionUtils.copyOf(subscribeState.callbacks);
        }
        Iterator it = abstractCollection.iterator();
        while (it.hasNext()) {
          ((NoOpHandler2) it.next()).reset();
        }
      }
    }
    // Pending runnables are taken and cleared under the monitor but run outside it, whichever
    // branch the state check took.
    synchronized (subscribeState) {
      AbstractCollection abstractCollection2 = subscribeState.pendingRunnables;
      abstractCollection = CollectionUtils.copyOf(abstractCollection2);
      abstractCollection2.clear();
    }
    Iterator it2 = abstractCollection.iterator();
    while (it2.hasNext()) {
      ((Runnable) it2.next()).run();
    }
  }

  @Override
  public final void onSubscribeFailure(String str) {
    SubscribeState subscribeState = this.state;
    // Failures are forwarded only while at most one success has been counted; the state and
    // failureCount are left unchanged.
    if (subscribeState.successCount <= 1) {
      synchronized (subscribeState.callbackLock) {
        AbstractCollection copyOf;
        synchronized (subscribeState) {
          copyOf = CollectionUtils.copyOf(subscribeState.callbacks);
        }
        Iterator it = copyOf.iterator();
        while (it.hasNext()) {
          ((NoOpHandler2) it.next()).onSubscribeFailure(str);
        }
      }
    }
  }
}
