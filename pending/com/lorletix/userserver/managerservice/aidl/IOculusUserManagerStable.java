/*
 * Binder interface with a single call that returns the current user's record; DESCRIPTOR is the
 * token each call writes first.
 */
package com.lorletix.userserver.managerservice.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface IOculusUserManagerStable extends IInterface {
    /**
     * The dollar signs become dots when the class loads, so the token is a dotted name.
     */
    public static final String DESCRIPTOR = "com$oculus$userserver$managerservice$aidl$IOculusUserManagerStable".replace('$', '.');

    OculusUserParcelable getSelf() throws RemoteException;
}
