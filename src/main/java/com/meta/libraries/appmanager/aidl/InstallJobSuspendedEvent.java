/*
 * Parcelable describing a suspended install job by a job id, a session id and an int reason.
 * writeToParcel writes them inside a block framed by the start and end helpers.
 */
package com.meta.libraries.appmanager.aidl;

import app.support.InstallerAcknowledgementCreator;
import support.ParcelBlockEnd;
import support.ParcelBlockStart;

import android.os.Parcel;
import android.os.Parcelable;

public final class InstallJobSuspendedEvent implements Parcelable
{
    public final static Creator<InstallJobSuspendedEvent> CREATOR = new InstallerAcknowledgementCreator(6);

    public String jobId;
    public int reason;
    public String sessionId;

    public InstallJobSuspendedEvent() {
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int n)
    {
        int start = ParcelBlockStart.begin(parcel);
        // sessionId is written before reason although it is declared after it, and the reading
        // side must match this order.
        parcel.writeString(this.jobId);
        parcel.writeString(this.sessionId);
        parcel.writeInt(this.reason);
        ParcelBlockEnd.end(parcel, start);
    }

    /**
     * Ignores n and leaves every field at its default.
     */
    public InstallJobSuspendedEvent(int n) {
    }
}
