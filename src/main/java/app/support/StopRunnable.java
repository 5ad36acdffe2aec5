/*
 * Marks the dictation module as no longer listening, then sends DictationModule_onStop to JS with
 * the interaction id given at construction.
 */
package app.support;

import com.facebook.react.bridge.WritableNativeMap;

/** Ends the dictation and tells JS. */
public final class StopRunnable implements Runnable {
    public final DictationListener listener;
    public final String interactionId;

    public StopRunnable(DictationListener listener, String interactionId) {
        this.listener = listener;
        this.interactionId = interactionId;
    }

    @Override
    public void run() {
        // The flag is cleared before the event goes out, so anything reacting to onStop already
        // sees listening as false.
        listener.module.listening.set(false);
        WritableNativeMap event = new WritableNativeMap();
        event.putString("interactionId", interactionId);
        listener.module.emit("DictationModule_onStop", event);
    }
}
