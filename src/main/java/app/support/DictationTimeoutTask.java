/*
 * On timeout, reports a TIMEOUT client error, either through the native callback or by posting an
 * ErrorRunnable to the manager's handler. It then resets the SDK client and queues a stop through
 * runWhenBound.
 */
package app.support;

import com.lorletix.assistant.api.OculusAssistantDictationSDK;
import java.util.TimerTask;

/** Fires when no transcription followed LISTENING in time: reports it and stops the dictation. */
public final class DictationTimeoutTask extends TimerTask {
    public final OculusAssistantDictationSDK sdk;

    public DictationTimeoutTask(OculusAssistantDictationSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        String interactionId = sdk.interactionId;
        String message = "No transcription received";
        if (sdk.useNativeCallbacks) {
            OculusAssistantDictationSDK.nativeOnClientError(interactionId, message);
        } else if (sdk.listener != null) {
            DictationListener listener = sdk.listener;
            listener.module.handler.post(new ErrorRunnable(listener, message, interactionId, "TIMEOUT"));
        }
        OculusAssistantDictationSDK.reset(sdk);
        OculusAssistantDictationSDK.runWhenBound(sdk, new StopSdkDictationRunnable(sdk));
    }
}
