package app.support;

/** Holder for the shared intent broadcasting system. */
public abstract class IntentBroadcasterHolder {
  /** Shared broadcaster for intent dispatch. */
  public static final BroadcastListenerList broadcaster = new BroadcastListenerList();
}
