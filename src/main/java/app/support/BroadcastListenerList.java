package app.support;

import android.content.Intent;

import java.util.Collections;
import java.util.List;

/** Synchronized list of entries that an intent is dispatched to, one after another. */
public final class BroadcastListenerList {

  public List listeners;

  public BroadcastListenerList() {
    // Synchronized for single calls only; iterating in the dispatch methods is not locked.
    listeners = Collections.synchronizedList(SharedHelpers.newArrayList());
  }

  /**
   * This constructor leaves listeners null, so dispatching throws.
   */
  public BroadcastListenerList(int ignored) {}

  /** Dispatches an intent to all entries with key and context. */
  public final void dispatchIntent(Intent intent, String key, String contextId) {
    // Entries are called in list order, and each one passes the intent on to its own list.
    for (BroadcastListenerList listener : (List<BroadcastListenerList>) listeners) {
      listener.dispatchIntent(intent, key, contextId);
    }
  }

  /** Dispatches an intent to all entries with tag, key and context. */
  public final void dispatchIntentWithTag(
      Intent intent, String tag, String key, String contextId) {
    for (BroadcastListenerList listener : (List<BroadcastListenerList>) listeners) {
      listener.dispatchIntentWithTag(intent, tag, key, contextId);
    }
  }
}
