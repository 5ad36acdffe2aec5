/*
 * Receives binder calls for the subscriber interface and routes them. Each call in the user range
 * first has its interface token checked. Call 1 reads a string and discards it, then passes a
 * possibly null Bundle to onEvent. Calls 2 and 3 read two strings, discard them and reply with no
 * exception. The standard interface query returns the descriptor.
 */
package com.lorletix.assistant.api;

import app.support.CommonUtils;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IOculusAssistantSubscriber$Stub extends Binder implements IOculusAssistantSubscriber {
    public IOculusAssistantSubscriber$Stub() {
        attachInterface(this, "com.lorletix.assistant.api.IOculusAssistantSubscriber");
    }

    public final IBinder asBinder() {
        return this;
    }

    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // 1 to 16777215 is Android's FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION range.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface("com.lorletix.assistant.api.IOculusAssistantSubscriber");
            switch (code) {
                case 1:
                    data.readString();
                    onEvent((Bundle) CommonUtils.readNullableParcelable(data, Bundle.CREATOR));
                    reply.writeNoException();
                    return true;
                case 2:
                case 3:
                    data.readString();
                    data.readString();
                    reply.writeNoException();
                    return true;
            }
        } else if (code == 1598968902) {
            reply.writeString("com.lorletix.assistant.api.IOculusAssistantSubscriber");
            return true;
        }
        // Codes in range other than 1 to 3 also fall through to the Binder default.
        return super.onTransact(code, data, reply, flags);
    }
}
