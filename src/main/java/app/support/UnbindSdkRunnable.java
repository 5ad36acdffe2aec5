package app.support;

import com.lorletix.assistant.api.OculusAssistantDictationSDK;

/** Drops the dictation client's subscriptions and unbinds it from the assistant service. */
public final class UnbindSdkRunnable implements Runnable {
    public final OculusAssistantDictationSDK sdk;

    public UnbindSdkRunnable(OculusAssistantDictationSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        OculusAssistantDictationSDK.reset(sdk);
        sdk.context.unbindService(sdk.serviceConnection);
        sdk.serviceConnection.onServiceDisconnected(null);
        sdk.bindingStarted.set(false);
    }
}
