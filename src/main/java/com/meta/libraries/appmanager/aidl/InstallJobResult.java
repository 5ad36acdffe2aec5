/*
 * Parcelable holding a job id, a message and an int result code. writeToParcel writes them in that
 * order inside a block framed by the start and end helpers, and its CREATOR comes from
 * CreatorFactory.
 */
package com.meta.libraries.appmanager.aidl;

import support.CreatorFactory;
import support.ParcelBlockEnd;
import support.ParcelBlockStart;

import android.os.Parcel;
import android.os.Parcelable;

public final class InstallJobResult implements Parcelable
{
    public final static Creator<InstallJobResult> CREATOR = CreatorFactory.create(38);

    public String jobId;
    public String message;
    public int resultCode;

    public InstallJobResult() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int n) {
        int start = ParcelBlockStart.begin(parcel);
        // A null jobId or message can be written, because writeString encodes null distinctly from
        // an empty string.
        parcel.writeString(this.jobId);
        parcel.writeString(this.message);
        parcel.writeInt(this.resultCode);
        ParcelBlockEnd.end(parcel, start);
    }

    /**
     * Ignores n and leaves every field at its default.
     */
    public InstallJobResult(int n) {
    }
}
