/*
 * Moves a shortcut's id, a single string, through a parcel. writeToParcel and createFromParcel
 * each call the block helpers before and after the field, passing the first helper's int to the
 * second.
 */
package com.meta.libraries.appmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import support.ParcelBlockEnd;
import support.ParcelBlockStart;

/** A shortcut of an app. */
public final class Shortcut implements Parcelable {
    public static final Creator<Shortcut> CREATOR = new Creator<Shortcut>() {
        @Override
        public Shortcut createFromParcel(Parcel parcel) {
            int end = ParcelBlockStart.read(parcel);
            Shortcut value = new Shortcut();
            // Parcel.readString returns null for a null write, so id may be null here.
            value.id = parcel.readString();
            ParcelBlockEnd.skipTo(parcel, end);
            return value;
        }

        @Override
        public Shortcut[] newArray(int size) {
            return new Shortcut[size];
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
