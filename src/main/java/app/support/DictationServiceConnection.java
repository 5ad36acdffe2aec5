/*
 * Tracks the bound service and a list of message handlers. Handlers added before binding are only
 * stored, and they are subscribed in onServiceConnected; handlers added while bound are subscribed
 * at once. On connect the pending runnables are released. On disconnect the service reference is
 * dropped and pendingRunnables.connected is set to false.
 */
package app.support;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import com.lorletix.assistant.api.IOculusAssistantService;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Connection to the assistant service: keeps the message handlers subscribed while bound and runs
 * the pending work once bound.
 */
public class DictationServiceConnection implements ServiceConnection {
    public final PendingRunnables pendingRunnables;
    /**
     * Copy-on-write, so onServiceConnected can iterate over the list while other calls add or
     * remove handlers.
     */
    public final List<DictationMessageHandler> handlers = new CopyOnWriteArrayList<>();
    /**
     * Each method reads this once into a local, so a disconnect in between cannot turn it null
     * under the call.
     */
    public volatile IOculusAssistantService service;

    public DictationServiceConnection(PendingRunnables pendingRunnables) {
        this.pendingRunnables = pendingRunnables;
    }

    public void addHandler(DictationMessageHandler handler) {
        // contains uses equals, which for this class is identity, so the same handler object is
        // listed and subscribed only once.
        if (handlers.contains(handler)) {
            return;
        }
        handlers.add(handler);
        IOculusAssistantService current = service;
        if (current != null) {
            current.subscribe(handler.messageType, handler.subscriber);
        }
    }

    public void removeHandler(DictationMessageHandler handler) {
        IOculusAssistantService current = service;
        // Unsubscribes only a handler that was in the list, and only while bound.
        if (handlers.remove(handler) && current != null) {
            current.unsubscribe(handler.messageType, handler.subscriber);
        }
    }

    /** Sends a request; only called from work run through the pending queue, so while bound. */
    public void send(String messageType, Bundle data) {
        service.sendMessage(messageType, data);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        IOculusAssistantService connected = IOculusAssistantService.Stub.asInterface(binder);
        service = connected;
        for (DictationMessageHandler handler : handlers) {
            // Every listed handler is subscribed on each connect, including handlers that were
            // subscribed before a disconnect.
            connected.subscribe(handler.messageType, handler.subscriber);
        }
        // Pending work runs only after the subscriptions, so responses to a queued request find
        // their handlers.
        pendingRunnables.onConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
        pendingRunnables.connected.set(false);
    }
}
