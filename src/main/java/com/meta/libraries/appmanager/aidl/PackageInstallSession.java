/*
 * Carries a session id and a package name, both strings, through a parcel inside a block that the
 * begin and end helpers write and the read and skipTo helpers consume.
 */
package com.meta.libraries.appmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import support.ParcelBlockEnd;
import support.ParcelBlockStart;

/** An install session of a package. */
public final class PackageInstallSession implements Parcelable {
    public static final Creator<PackageInstallSession> CREATOR = new Creator<PackageInstallSession>() {
        @Override
        public PackageInstallSession createFromParcel(Parcel parcel) {
            int end = ParcelBlockStart.read(parcel);
            PackageInstallSession value = new PackageInstallSession();
            value.sessionId = parcel.readString();
            // Both fields are strings, so reading them in the wrong order would not fail; it would
            // silently swap sessionId and packageName.
            value.packageName = parcel.readString();
            ParcelBlockEnd.skipTo(parcel, end);
            return value;
        }

        @Override
        public PackageInstallSession[] newArray(int size) {
            return new PackageInstallSession[size];
        }
    };

    public String sessionId;
    public String packageName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelBlockStart.begin(parcel);
        parcel.writeString(this.sessionId);
        parcel.writeString(this.packageName);
        ParcelBlockEnd.end(parcel, start);
    }
}
