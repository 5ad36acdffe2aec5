/*
 * Parcelable summarising the installer with an int version, a deprecated PackageInfoLite array and
 * an array of install sessions. writeToParcel frames all three in one block and passes the
 * caller's flags down to every array element. describeContents merges the content flags of both
 * arrays through a recursive helper.
 */
package com.meta.libraries.appmanager.aidl;

import support.CreatorFactory;
import support.ParcelBlockEnd;
import support.ParcelBlockStart;

import android.os.Parcel;
import android.os.Parcelable;

public final class InstallerInfo implements Parcelable
{
    public final static Creator<InstallerInfo> CREATOR = CreatorFactory.create(40);
    public int version;
    @Deprecated
    public PackageInfoLite[] packageInfos;
    public PackageInstallSession[] sessions;

    public InstallerInfo() {
    }

    // Combines the content flags of a Parcelable or of every element of an array.
    private int collectContentsFlags(final Object o) {
        // A null array or element adds nothing, nested Object arrays are walked recursively, and
        // objects that are not Parcelable count as 0. For example, sessions holding two items
        // whose describeContents return 0 and 1 give 0|1 = 1.
        if (o == null) {
            return 0;
        }
        if (o instanceof Object[]) {
            int res = 0;
            for (int i = 0, length = ((Object[]) o).length; i < length; ++i) {
                res |= this.collectContentsFlags(((Object[]) o)[i]);
            }
            return res;
        }
        if (o instanceof Parcelable) {
            return ((Parcelable) o).describeContents();
        }
        return 0;
    }

    @Override
    public final int describeContents() {
        return this.collectContentsFlags(this.packageInfos) | this.collectContentsFlags(this.sessions);
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        final int start = ParcelBlockStart.begin(parcel);
        parcel.writeInt(this.version);
        // writeTypedArray writes -1 for a null array; otherwise it writes the length, then each
        // element behind a null marker. packageInfos is still written although it is deprecated.
        parcel.writeTypedArray(this.packageInfos, n);
        parcel.writeTypedArray(this.sessions, n);
        ParcelBlockEnd.end(parcel, start);
    }

    public InstallerInfo(int n) {
    }
}
