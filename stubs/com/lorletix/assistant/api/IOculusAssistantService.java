// Stand-in for the binder interface of the headset's assistant service (com.lorletix.assistant):
// clients subscribe to its event streams by message type and send it requests.
package com.lorletix.assistant.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

public interface IOculusAssistantService extends IInterface {
    String DESCRIPTOR = "com.lorletix.assistant.api.IOculusAssistantService";

    void subscribe(String messageType, IOculusAssistantSubscriber subscriber);

    void unsubscribe(String messageType, IOculusAssistantSubscriber subscriber);

    void sendMessage(String messageType, Bundle data);

    /** The service side; in process, clients reach it through its local interface. */
    abstract class Stub extends Binder implements IOculusAssistantService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IOculusAssistantService asInterface(IBinder binder) {
            // A binder from another process gives null here, unlike a generated AIDL Stub, which
            // wraps such a binder in a Proxy.
            return binder == null ? null : (IOculusAssistantService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
