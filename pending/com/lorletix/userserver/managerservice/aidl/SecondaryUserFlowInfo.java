/*
 * Parcelable pair of a flow state and a flow name, written between helper-written header markers
 * in a fixed order.
 */
package com.lorletix.userserver.managerservice.aidl;

import app.support.ContextUtils;
import app.support.ParcelCreator;
import app.support.Preconditions2;

import android.os.Parcel;
import android.os.Parcelable;

public final class SecondaryUserFlowInfo implements Parcelable {
    public static final Parcelable.Creator<SecondaryUserFlowInfo> CREATOR = new ParcelCreator(23);
    public String flowName;
    public int flowState = 0;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned position closes the block in endHeader; the state goes before the name, and
        // the reader must follow that order.
        int headerPosition = ContextUtils.beginHeader(parcel);
        parcel.writeInt(this.flowState);
        parcel.writeString(this.flowName);
        Preconditions2.endHeader(parcel, headerPosition);
    }
}
