/*
 * Carries one partial dictation result to JS. When run, it builds a new event map with the
 * interaction id and the text, and emits that map through the listener's module.
 */
package app.support;

import com.facebook.react.bridge.WritableNativeMap;

/** Hands JS the text heard so far. */
public final class PartialTranscriptionRunnable implements Runnable {
    public final DictationListener listener;
    public final String transcription;
    public final String interactionId;

    public PartialTranscriptionRunnable(DictationListener listener, String transcription, String interactionId) {
        this.listener = listener;
        this.transcription = transcription;
        this.interactionId = interactionId;
    }

    @Override
    public void run() {
        WritableNativeMap event = new WritableNativeMap();
        event.putString("interactionId", interactionId);
        event.putString("transcription", transcription);
        // JS listeners must subscribe to exactly this event name to receive the partial text.
        listener.module.emit("DictationModule_onPartialTranscription", event);
    }
}
