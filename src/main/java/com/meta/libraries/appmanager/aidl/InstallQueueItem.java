/*
 * Parcelable pairing a session id with a package name. writeToParcel writes the two strings inside
 * a framed block.
 */
package com.meta.libraries.appmanager.aidl;

import support.CreatorFactory;
import support.ParcelBlockEnd;
import support.ParcelBlockStart;

import android.os.Parcel;
import android.os.Parcelable;

public final class InstallQueueItem implements Parcelable
{
    public final static Creator<InstallQueueItem> CREATOR = CreatorFactory.create(39);

    public String packageName;
    public String sessionId;

    public InstallQueueItem() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int n) {
        int start = ParcelBlockStart.begin(parcel);
        // The session id goes first, the opposite of the field declarations.
        parcel.writeString(this.sessionId);
        parcel.writeString(this.packageName);
        ParcelBlockEnd.end(parcel, start);
    }

    /**
     * Ignores n and leaves both fields null.
     */
    public InstallQueueItem(int n) {
    }
}
