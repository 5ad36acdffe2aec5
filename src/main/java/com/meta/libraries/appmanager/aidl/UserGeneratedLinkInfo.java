/*
 * Carries a link's string id across a binder. The writer brackets it with ParcelBlockStart.begin
 * and ParcelBlockEnd.end, and the reader with ParcelBlockStart.read and ParcelBlockEnd.skipTo. Any
 * field added must go between those calls, at the same place on both sides.
 */
package com.meta.libraries.appmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import support.ParcelBlockEnd;
import support.ParcelBlockStart;

/** A link a user created. */
public final class UserGeneratedLinkInfo implements Parcelable {
    public static final Creator<UserGeneratedLinkInfo> CREATOR = new Creator<UserGeneratedLinkInfo>() {
        @Override
        public UserGeneratedLinkInfo createFromParcel(Parcel parcel) {
            int end = ParcelBlockStart.read(parcel);
            UserGeneratedLinkInfo value = new UserGeneratedLinkInfo();
            // A null id round-trips as null.
            value.id = parcel.readString();
            ParcelBlockEnd.skipTo(parcel, end);
            return value;
        }

        @Override
        public UserGeneratedLinkInfo[] newArray(int size) {
            return new UserGeneratedLinkInfo[size];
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
