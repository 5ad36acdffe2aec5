/*
 * Parcelable carrying an image id with a width and a height. writeToParcel frames the fields
 * between ParcelBlockStart.begin and ParcelBlockEnd.end, passing the start value through.
 * describeContents reports no special contents.
 */
package com.meta.libraries.appmanager.aidl;

import app.support.InstallerAcknowledgementCreator;
import support.ParcelBlockEnd;
import support.ParcelBlockStart;

import android.os.Parcel;
import android.os.Parcelable;

public final class ImageChangedResult implements Parcelable
{
    public final static Creator<ImageChangedResult> CREATOR = new InstallerAcknowledgementCreator(5);

    public String imageId;
    public int width;
    public int height;

    public ImageChangedResult() {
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
        // Width and height are written before imageId, not in declaration order, and any reader
        // must follow this order.
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        parcel.writeString(this.imageId);
        ParcelBlockEnd.end(parcel, start);
    }

    /**
     * Ignores n and leaves every field at its default.
     */
    public ImageChangedResult(int n) {
    }
}
