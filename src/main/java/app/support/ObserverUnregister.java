/*
 * Runnable that removes the entry keyed by the listener's hash code from the shared client's map,
 * so the listener must hash the same as when it was added.
 */
package app.support;

import android.content.Context;

/** Drops a listener from the app manager client's activation listeners. */
public final class ObserverUnregister implements Runnable {
    public final Context context;
    public final ActivationListener listener;

    public ObserverUnregister(Context context, ActivationListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        AppManagerClient.INSTANCE.listenersByHash.remove(listener.hashCode());
    }
}
