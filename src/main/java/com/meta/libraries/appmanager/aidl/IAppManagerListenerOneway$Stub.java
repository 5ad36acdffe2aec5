/*
 * Receiving side for IAppManagerListenerOneway callbacks: a Binder that unpacks each incoming
 * transaction and calls the matching abstract method of its subclass. onTransact checks the
 * interface token for codes 1 through 16777215, answers descriptor queries itself and passes
 * unknown codes to Binder. None of the callback cases writes anything to the reply parcel.
 */
package com.meta.libraries.appmanager.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IAppManagerListenerOneway$Stub extends Binder implements IAppManagerListenerOneway {
    public IAppManagerListenerOneway$Stub() {
        // attachInterface makes queryLocalInterface with this descriptor return the object itself,
        // so callers in the same process can use it without parceling.
        this.attachInterface(this, IAppManagerListenerOneway.DESCRIPTOR);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(final int n, final Parcel parcel, final Parcel parcel2, final int n2) throws RemoteException {
        final String descriptor = IAppManagerListenerOneway.DESCRIPTOR;
        // 16777215 is IBinder.LAST_CALL_TRANSACTION, the top of the user code range.
        // enforceInterface throws SecurityException when the caller's token differs from the
        // descriptor.
        if (n >= 1 && n <= 16777215) {
            parcel.enforceInterface(descriptor);
        } else if (n == 1598968902) {
            parcel2.writeString(descriptor);
            return true;
        }
        // Codes outside 1..16777215 that are not the interface query skip enforceInterface and
        // always reach default, because every case lies inside that range.
        switch (n) {
            default: {
                return super.onTransact(n, parcel, parcel2, n2);
            }
            // Each case reads its arguments in exactly the order the sender wrote them, then
            // returns true.
            case 19: {
                this.onGroupsChanged(parcel.createTypedArrayList(Group.CREATOR));
                return true;
            }
            case 18: {
                this.onPagesChanged(parcel.createTypedArrayList(Page.CREATOR));
                return true;
            }
            case 17: {
                this.onUserLinksChanged(parcel.createTypedArrayList(UserGeneratedLinkInfo.CREATOR));
                return true;
            }
            case 16: {
                this.onWorldContentChanged(parcel.readTypedObject(WorldContentChangedResult.CREATOR));
                return true;
            }
            case 15: {
                // The string is read before the typed object even though it is the second
                // argument. Swapping these reads would misparse the parcel.
                final String string10 = parcel.readString();
                this.onImageChanged(parcel.readTypedObject(ImageChangedResult.CREATOR), string10);
                return true;
            }
            case 14: {
                this.onShortcutsChanged(parcel.readString(), parcel.createTypedArrayList(Shortcut.CREATOR));
                return true;
            }
            case 13: {
                this.onInstallJobSuspended(parcel.readTypedObject(InstallJobSuspendedEvent.CREATOR));
                return true;
            }
            case 12: {
                this.onSessionFinished();
                return true;
            }
            case 11: {
                this.onPackageInfo(parcel.readTypedObject(PackageInfo.CREATOR));
                return true;
            }
            case 10: {
                this.onInstallSessionAdded(parcel.readTypedObject(PackageInstallSession.CREATOR));
                return true;
            }
            case 9: {
                this.onInstallSessionRemoved(parcel.readTypedObject(PackageInstallSession.CREATOR));
                return true;
            }
            case 8: {
                this.onEntitlementsFetched(parcel.readTypedObject(EntitlementFetchResult.CREATOR));
                return true;
            }
            case 7: {
                this.onPackageInfoLiteReceived(parcel.readTypedObject(PackageInfoLite.CREATOR));
                return true;
            }
            case 6: {
                this.onInstallJobResult(parcel.readTypedObject(InstallJobResult.CREATOR));
                return true;
            }
            case 5: {
                this.onCloudBackupListChanged(parcel.readString(), parcel.createTypedArrayList(CloudBackupInfo.CREATOR));
                return true;
            }
            case 4: {
                this.onInstallerReady();
                return true;
            }
            case 3: {
                this.onInstallerInfo(parcel.readTypedObject(InstallerInfo.CREATOR));
                return true;
            }
            case 2: {
                // As in case 15, the trailing string argument is read first, and case 1 does the
                // same.
                final String string11 = parcel.readString();
                this.onPackageInfoLiteResult(parcel.readTypedObject(PackageInfoLite.CREATOR), string11);
                return true;
            }
            case 1: {
                final String string12 = parcel.readString();
                this.onPackageInfoLiteUpdated(parcel.readTypedObject(PackageInfoLite.CREATOR), string12);
                return true;
            }
            // Being inside the range, this code passes enforceInterface first. It then writes a
            // no-exception status and the int 5, and it is the only case that fills the reply.
            case 16777215: {
                parcel2.writeNoException();
                parcel2.writeInt(5);
                return true;
            }
        }
    }
}
