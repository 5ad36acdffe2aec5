/*
 * Describes a world content change by one string id that travels through a parcel inside a block.
 * begin and end wrap the write, read and skipTo wrap the read, and each pair shares the int the
 * first call returns.
 */
package com.meta.libraries.appmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import support.ParcelBlockEnd;
import support.ParcelBlockStart;

/** A change of world content. */
public final class WorldContentChangedResult implements Parcelable {
    public static final Creator<WorldContentChangedResult> CREATOR = new Creator<WorldContentChangedResult>() {
        @Override
        public WorldContentChangedResult createFromParcel(Parcel parcel) {
            int end = ParcelBlockStart.read(parcel);
            WorldContentChangedResult value = new WorldContentChangedResult();
            // A new instance is filled after the block header is read, so id is its only set field
            // and may be null.
            value.id = parcel.readString();
            ParcelBlockEnd.skipTo(parcel, end);
            return value;
        }

        @Override
        public WorldContentChangedResult[] newArray(int size) {
            return new WorldContentChangedResult[size];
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
