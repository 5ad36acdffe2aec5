/*
 * Sends just a package name and a version code, string then long, inside a block. The reader gets
 * the end position from ParcelBlockStart.read and passes it to ParcelBlockEnd.skipTo once both
 * fields are read.
 */
package com.meta.libraries.appmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import support.ParcelBlockEnd;
import support.ParcelBlockStart;

/** A short package record. */
public final class PackageInfoLite implements Parcelable {
    public static final Creator<PackageInfoLite> CREATOR = new Creator<PackageInfoLite>() {
        @Override
        public PackageInfoLite createFromParcel(Parcel parcel) {
            int end = ParcelBlockStart.read(parcel);
            PackageInfoLite value = new PackageInfoLite();
            value.packageName = parcel.readString();
            // Must follow the string read, as in writeToParcel; reading the long first would take
            // the string's bytes.
            value.versionCode = parcel.readLong();
            ParcelBlockEnd.skipTo(parcel, end);
            return value;
        }

        @Override
        public PackageInfoLite[] newArray(int size) {
            return new PackageInfoLite[size];
        }
    };

    public String packageName;
    public long versionCode;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelBlockStart.begin(parcel);
        parcel.writeString(this.packageName);
        parcel.writeLong(this.versionCode);
        ParcelBlockEnd.end(parcel, start);
    }
}
