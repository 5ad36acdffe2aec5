/*
 * Ties a service connection to one dictation SDK client and shares that client's pendingRunnables
 * queue. Work queued on the client is released when this connection binds.
 */
package app.support;

import com.lorletix.assistant.api.OculusAssistantDictationSDK;

/** The dictation client's connection to the assistant service. */
public final class DictationBindingConnection extends DictationServiceConnection {
    public final OculusAssistantDictationSDK sdk;

    public DictationBindingConnection(OculusAssistantDictationSDK sdk) {
        super(sdk.pendingRunnables);
        this.sdk = sdk;
    }
}
