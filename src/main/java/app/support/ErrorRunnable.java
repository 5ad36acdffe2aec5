/*
 * Carries one dictation error as a Runnable. When run, it clears the module's listening flag, then
 * emits a DictationModule_onError event with the interaction id, the error type and the message.
 */
package app.support;

import com.facebook.react.bridge.WritableNativeMap;

/** Ends the dictation with an error and tells JS. */
public final class ErrorRunnable implements Runnable {
    public final DictationListener listener;
    public final String errorMessage;
    public final String interactionId;
    public final String errorType;

    public ErrorRunnable(DictationListener listener, String errorMessage, String interactionId, String errorType) {
        this.listener = listener;
        this.errorMessage = errorMessage;
        this.interactionId = interactionId;
        this.errorType = errorType;
    }

    @Override
    public void run() {
        // The flag is cleared before the event goes out, so listening is already false when JS
        // handles the error.
        listener.module.listening.set(false);
        WritableNativeMap event = new WritableNativeMap();
        event.putString("interactionId", interactionId);
        event.putString("errorType", errorType);
        event.putString("errorMessage", errorMessage);
        listener.module.emit("DictationModule_onError", event);
    }
}
