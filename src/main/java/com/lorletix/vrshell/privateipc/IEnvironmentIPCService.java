/*
 * Lets a client call the environment service through a proxy that keeps the remote binder in the
 * public mRemote field. sendWindowToken fills one parcel with the token, int and string, passes it
 * and a reply parcel to CommonUtils.transactAndReadException along with mRemote, and recycles
 * both.
 */
package com.lorletix.vrshell.privateipc;

import app.support.CommonUtils;
import app.support.ParcelUtils;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import horizonos.view.VolumetricWindowToken;

/** The VR shell's environment service, as its AIDL interface names it. */
public interface IEnvironmentIPCService {
abstract class Stub {
public static final class Proxy implements IInterface {
    public IBinder mRemote;

    /**
     * Sends a window token, text and int in one transaction and rethrows any exception the remote
     * side reports.
     */
    public final void sendWindowToken(VolumetricWindowToken windowToken, String text, int value) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // Write order is token, int, then string, unlike the parameter order; the receiver
            // must read fields in this same order.
            ParcelUtils.writeParcelable(data, windowToken);
            data.writeInt(value);
            data.writeString(text);
            // The helper gets both parcels and mRemote; this method reads nothing from the reply
            // itself and returns nothing.
            CommonUtils.transactAndReadException(this.mRemote, data, reply);
        } finally {
            // Both parcels are recycled in finally, so they return to the pool even when the
            // transaction throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.mRemote;
    }
}
}
}
