/*
 * Client-side binder proxy for the user manager interface: getSelf writes the interface token,
 * sends transaction 12 to the held remote binder and reads back one typed user record.
 */
package com.lorletix.userserver.managerservice.aidl;

import app.support.SharedHelpers;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class IOculusUserManagerStable$Stub$Proxy implements IOculusUserManagerStable {
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final OculusUserParcelable getSelf() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IOculusUserManagerStable.DESCRIPTOR);
            // A false result from the transaction helper means the call was not handled, which is
            // reported as a RemoteException instead of reading the reply.
            if (SharedHelpers.transactBinder(this.remote, data, reply, 12)) {
                // This rethrows any exception the service wrote into the reply, before the result
                // is read.
                reply.readException();
                return reply.readTypedObject(OculusUserParcelable.CREATOR);
            }
            throw new RemoteException("Method getSelf is unimplemented.");
        } finally {
            // Both parcels are recycled in finally, on success and on any throw.
            reply.recycle();
            data.recycle();
        }
    }
}
