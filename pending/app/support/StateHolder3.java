/*
 * Publishes work state to an observable holder, whose change is posted to the main thread, and to
 * a live value for success or failure; construction starts it at IN_PROGRESS.
 */
package app.support;

public final class StateHolder3 implements StateProvider {
  public final ObservableValue<State> state = new ObservableValue<>(0);
  public final MutableLiveValue<SuccessState> observers = new MutableLiveValue<>(0);

  public StateHolder3() {
    setState(IN_PROGRESS);
  }

  public final void setState(State val) {

    ObservableValue<State> holder = this.state;
    boolean wasUnset;
    synchronized (holder.lock) {
      Object pending = holder.value;
      Object notSet = ObservableValue.NOT_SET;
      // The check and the store share one lock, so two racing calls post the notifier only once.
      wasUnset = ContextUtils.areEqual(pending, notSet);
      holder.value = val;
    }
    // Only the first value since the last dispatch schedules a notification.
    if (wasUnset) {
      MainExecutor.getInstance().postToMainThread(holder.changeNotifier);
    }
    // Only success and failure reach observers; IN_PROGRESS and other states update just the
    // holder.
    if (val instanceof SuccessState) {
      observers.setValue((SuccessState) val);
    } else {
      if (val instanceof FailureState) {
        Throwable failure = ((FailureState) val).exception;
        observers.setError(failure);
      }
    }
  }
}
