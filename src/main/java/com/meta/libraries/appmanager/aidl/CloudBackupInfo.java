/*
 * Moves a backup's string id through a parcel, bracketed by ParcelBlockStart and ParcelBlockEnd:
 * the writer passes begin's result to end, and the reader passes read's result to skipTo after
 * taking the id.
 */
package com.meta.libraries.appmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import support.ParcelBlockEnd;
import support.ParcelBlockStart;

/** A cloud backup of an app. */
public final class CloudBackupInfo implements Parcelable {
    public static final Creator<CloudBackupInfo> CREATOR = new Creator<CloudBackupInfo>() {
        @Override
        public CloudBackupInfo createFromParcel(Parcel parcel) {
            int end = ParcelBlockStart.read(parcel);
            CloudBackupInfo value = new CloudBackupInfo();
            // A null id written with writeString comes back as null, so readers must allow for it.
            value.id = parcel.readString();
            ParcelBlockEnd.skipTo(parcel, end);
            return value;
        }

        @Override
        public CloudBackupInfo[] newArray(int size) {
            return new CloudBackupInfo[size];
        }
    };

    public String id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelBlockStart.begin(parcel);
        parcel.writeString(this.id);
        ParcelBlockEnd.end(parcel, start);
    }
}
