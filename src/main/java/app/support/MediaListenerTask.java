/*
 * Runnable that announces the remote media manager's current devices, but only when the listener
 * it was made for already holds a connection; without one it does nothing.
 */
package app.support;

import com.lorletix.remotemedia.RemoteMediaManager;

/** Runs when a listener joins the started manager: the devices present now are announced. */
public final class MediaListenerTask implements Runnable {
    public final RemoteMediaListener listener;

    public MediaListenerTask(RemoteMediaListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.connection != null) {
            RemoteMediaManager.announceDevices();
        }
    }
}
