/*
 * Holds three longs for a package query: version code, flags and install flags. They are written
 * and read in that order inside a block that ParcelBlockStart and ParcelBlockEnd open and close.
 */
package com.meta.libraries.appmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import support.ParcelBlockEnd;
import support.ParcelBlockStart;

/** What a package info query asks for. */
public final class PackageInfoArg implements Parcelable {
    public static final Creator<PackageInfoArg> CREATOR = new Creator<PackageInfoArg>() {
        @Override
        public PackageInfoArg createFromParcel(Parcel parcel) {
            int end = ParcelBlockStart.read(parcel);
            PackageInfoArg value = new PackageInfoArg();
            value.versionCode = parcel.readLong();
            value.flags = parcel.readLong();
            value.installFlags = parcel.readLong();
            ParcelBlockEnd.skipTo(parcel, end);
            return value;
        }

        @Override
        public PackageInfoArg[] newArray(int size) {
            return new PackageInfoArg[size];
        }
    };

    public long versionCode;
    public long flags;
    public long installFlags;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelBlockStart.begin(parcel);
        parcel.writeLong(this.versionCode);
        // The parameter flags shadows the field, so this.flags is needed; a bare flags would write
        // the int parcel flags widened to a long.
        parcel.writeLong(this.flags);
        parcel.writeLong(this.installFlags);
        ParcelBlockEnd.end(parcel, start);
    }
}
