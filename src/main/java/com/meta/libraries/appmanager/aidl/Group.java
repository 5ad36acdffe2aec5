/*
 * Passes a group's string id through a parcel. The write sits between ParcelBlockStart.begin and
 * ParcelBlockEnd.end, and the read between ParcelBlockStart.read and ParcelBlockEnd.skipTo, each
 * pair linked by the int the first call returns.
 */
package com.meta.libraries.appmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import support.ParcelBlockEnd;
import support.ParcelBlockStart;

/** A group of library items. */
public final class Group implements Parcelable {
    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel parcel) {
            int end = ParcelBlockStart.read(parcel);
            Group value = new Group();
            // id comes back null when null was written.
            value.id = parcel.readString();
            ParcelBlockEnd.skipTo(parcel, end);
            return value;
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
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
