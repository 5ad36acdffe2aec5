/*
 * Emits one microphone level event to JS with the interaction id and level captured when the
 * runnable was made, so a later run still sends that earlier reading rather than a current one.
 */
package app.support;

import com.facebook.react.bridge.WritableNativeMap;

/** Hands JS the microphone level. */
public final class MicLevelRunnable implements Runnable {
    public final DictationListener listener;
    public final String interactionId;
    public final int level;

    public MicLevelRunnable(DictationListener listener, String interactionId, int level) {
        this.listener = listener;
        this.interactionId = interactionId;
        this.level = level;
    }

    @Override
    public void run() {
        WritableNativeMap event = new WritableNativeMap();
        event.putString("interactionId", interactionId);
        event.putInt("level", level);
        listener.module.emit("DictationModule_onMicAudioLevel", event);
    }
}
