/*
 * Names the binder interface of the environment audio service and gives clients a proxy whose
 * asBinder returns the public A00 field, which is null until a caller assigns it.
 */
package com.lorletix.vrshell.privateipc;

import android.os.IBinder;
import android.os.IInterface;

/** The VR shell's environment audio service, as its clients reach it over a binder. */
public interface IEnvAudioIPCService extends IInterface {
    String DESCRIPTOR = "com.lorletix.vrshell.privateipc.IEnvAudioIPCService";

    abstract class Stub {
        /**
         * Client-side proxy that only exposes the remote binder; it adds no transactions.
         */
        public static final class Proxy implements IInterface {
            public IBinder A00;

            @Override
            public final IBinder asBinder() {
                return this.A00;
            }
        }
    }
}
