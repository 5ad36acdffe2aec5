/*
 * Sends a page's string id through a parcel, wrapped by ParcelBlockStart and ParcelBlockEnd on
 * both the writing and the reading side.
 */
package com.meta.libraries.appmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import support.ParcelBlockEnd;
import support.ParcelBlockStart;

/** A page of library items. */
public final class Page implements Parcelable {
    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel parcel) {
            int end = ParcelBlockStart.read(parcel);
            Page value = new Page();
            value.id = parcel.readString();
            // The value from ParcelBlockStart.read is handed to skipTo only after id is read, so
            // the field must stay between the two calls.
            ParcelBlockEnd.skipTo(parcel, end);
            return value;
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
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
