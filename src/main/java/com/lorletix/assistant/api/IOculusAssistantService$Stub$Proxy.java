/*
 * Holds the assistant service's remote binder and returns it from asBinder.
 */
package com.lorletix.assistant.api;

import android.os.IBinder;
import android.os.IInterface;

public final class IOculusAssistantService$Stub$Proxy implements IInterface {
    public IBinder remote;

    public final IBinder asBinder() {
        return this.remote;
    }
}
