/*
 * Carries one int priority across a binder inside a block. writeToParcel opens the block with
 * ParcelBlockStart.begin, writes the int and closes it with ParcelBlockEnd.end using the start it
 * got. createFromParcel takes the position from ParcelBlockStart.read, reads the int, then calls
 * ParcelBlockEnd.skipTo with that position.
 */
package com.meta.libraries.appmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import support.ParcelBlockEnd;
import support.ParcelBlockStart;

/** Options of an install or cancel request. */
public final class AssetRequestPayload implements Parcelable {
    public static final Creator<AssetRequestPayload> CREATOR = new Creator<AssetRequestPayload>() {
        @Override
        public AssetRequestPayload createFromParcel(Parcel parcel) {
            int end = ParcelBlockStart.read(parcel);
            AssetRequestPayload value = new AssetRequestPayload();
            value.priority = parcel.readInt();
            ParcelBlockEnd.skipTo(parcel, end);
            return value;
        }

        @Override
        public AssetRequestPayload[] newArray(int size) {
            return new AssetRequestPayload[size];
        }
    };

    public int priority;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelBlockStart.begin(parcel);
        // Reader and writer must stay in step: one int is written here and one readInt is done
        // there.
        parcel.writeInt(this.priority);
        ParcelBlockEnd.end(parcel, start);
    }
}
