/*
 * Emits DictationModule_onStart through the listener's module when run, with the interaction id in
 * the event map.
 */
package app.support;

import com.facebook.react.bridge.WritableNativeMap;

/** Tells JS that a dictation is listening. */
public final class StartRunnable implements Runnable {
    public final DictationListener listener;
    public final String interactionId;

    public StartRunnable(DictationListener listener, String interactionId) {
        this.listener = listener;
        this.interactionId = interactionId;
    }

    @Override
    public void run() {
        WritableNativeMap event = new WritableNativeMap();
        event.putString("interactionId", interactionId);
        // listener.module is read when the runnable runs, not when it is built.
        listener.module.emit("DictationModule_onStart", event);
    }
}
