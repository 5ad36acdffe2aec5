/*
 * Carries an app id and an int result code through a parcel in that order. Each side brackets the
 * fields with the block helpers: begin and end around the writes, and read before and skipTo after
 * the reads.
 */
package com.meta.libraries.appmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import support.ParcelBlockEnd;
import support.ParcelBlockStart;

/** Result of fetching the entitlements of one app from the store, delivered through onEntitlementsFetched. */
public final class EntitlementFetchResult implements Parcelable {
    public static final Creator<EntitlementFetchResult> CREATOR = new Creator<EntitlementFetchResult>() {
        @Override
        public EntitlementFetchResult createFromParcel(Parcel parcel) {
            int end = ParcelBlockStart.read(parcel);
            EntitlementFetchResult value = new EntitlementFetchResult();
            value.appId = parcel.readString();
            // Read in the same order as written, appId then resultCode; swapping one side would
            // make the string and int reads take each other's bytes.
            value.resultCode = parcel.readInt();
            ParcelBlockEnd.skipTo(parcel, end);
            return value;
        }

        @Override
        public EntitlementFetchResult[] newArray(int size) {
            return new EntitlementFetchResult[size];
        }
    };

    public String appId;
    public int resultCode;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelBlockStart.begin(parcel);
        parcel.writeString(this.appId);
        parcel.writeInt(this.resultCode);
        ParcelBlockEnd.end(parcel, start);
    }
}
