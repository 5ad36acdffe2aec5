/*
 * Sends a StopDictation request through the SDK's service connection, tagged with the SDK's
 * interaction id.
 */
package app.support;

import android.os.Bundle;
import com.lorletix.assistant.api.OculusAssistantDictationSDK;

/** Asks the assistant service to stop listening. */
public final class StopSdkDictationRunnable implements Runnable {
    public final OculusAssistantDictationSDK sdk;

    public StopSdkDictationRunnable(OculusAssistantDictationSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        Bundle data = new Bundle();
        // The id is read when the task runs rather than when it is made, so the request carries
        // whichever interaction the SDK holds at that moment.
        data.putString("interactionId", sdk.interactionId);
        sdk.serviceConnection.send("StopDictation", data);
    }
}
