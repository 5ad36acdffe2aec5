/*
 * Serializes six fields of a package record in a fixed order: package name, version code, version
 * name, label, installed and entitled. They are written between the block helpers begin and end,
 * and read back in the same order between read and skipTo.
 */
package com.meta.libraries.appmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import support.ParcelBlockEnd;
import support.ParcelBlockStart;

/** The app manager's record of one package. */
public final class PackageInfo implements Parcelable {
    public static final Creator<PackageInfo> CREATOR = new Creator<PackageInfo>() {
        @Override
        public PackageInfo createFromParcel(Parcel parcel) {
            int end = ParcelBlockStart.read(parcel);
            PackageInfo value = new PackageInfo();
            value.packageName = parcel.readString();
            // versionCode is a long between two strings, so writeLong and readLong must stay at
            // this position on both sides.
            value.versionCode = parcel.readLong();
            value.versionName = parcel.readString();
            value.label = parcel.readString();
            // installed and entitled are plain ints, so values other than 0 or 1 pass through
            // unchanged.
            value.installed = parcel.readInt();
            value.entitled = parcel.readInt();
            ParcelBlockEnd.skipTo(parcel, end);
            return value;
        }

        @Override
        public PackageInfo[] newArray(int size) {
            return new PackageInfo[size];
        }
    };

    public String packageName;
    public long versionCode;
    public String versionName;
    public String label;
    /** 1 when the package is on the device. */
    public int installed;
    /** 1 when the user owns the app. */
    public int entitled;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelBlockStart.begin(parcel);
        parcel.writeString(this.packageName);
        parcel.writeLong(this.versionCode);
        parcel.writeString(this.versionName);
        parcel.writeString(this.label);
        parcel.writeInt(this.installed);
        parcel.writeInt(this.entitled);
        ParcelBlockEnd.end(parcel, start);
    }
}
