package com.lorletix.vrshell.privateipc;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Client-side proxy that only exposes the remote binder; it adds no transactions.
 */
public final class IEnvAudioIPCService$Stub$Proxy implements IInterface {
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
