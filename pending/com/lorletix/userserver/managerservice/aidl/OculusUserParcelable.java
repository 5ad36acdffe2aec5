/*
 * Mutable user record sent across binder: writeToParcel writes the fields in a fixed order between
 * helper-written header markers, and reading is left to a shared creator.
 */
package com.lorletix.userserver.managerservice.aidl;

import app.support.ContextUtils;
import app.support.ParcelCreator;
import app.support.Preconditions2;

import android.os.Parcel;
import android.os.Parcelable;

public final class OculusUserParcelable implements Parcelable {
    /**
     * The shared creator does the reading, so its field order must match writeToParcel exactly.
     */
    public static final Parcelable.Creator<OculusUserParcelable> CREATOR = new ParcelCreator(22);
    public String accountToken;
    public String avatarUrl;
    public String displayName;
    public String email;
    public int flags = 0;
    public boolean isActive = false;
    public boolean isLocked = false;
    public boolean isPrimary = false;
    public long lastLoginTime = 0;
    public String username;
    /**
     * Defaults to -1 until a value is assigned.
     */
    public int userId = -1;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int parcelFlags) {
        // The position returned here must be passed to endHeader so the helper can close the block
        // after the last field.
        int headerPosition = ContextUtils.beginHeader(parcel);
        // This write order is the wire format, so adding, removing or reordering a field here must
        // be matched on the reading side.
        parcel.writeInt(this.userId);
        parcel.writeString(this.email);
        parcel.writeString(this.displayName);
        parcel.writeString(this.avatarUrl);
        parcel.writeString(this.username);
        parcel.writeLong(this.lastLoginTime);
        parcel.writeBoolean(this.isActive);
        parcel.writeInt(this.flags);
        parcel.writeBoolean(this.isPrimary);
        parcel.writeString(this.accountToken);
        parcel.writeBoolean(this.isLocked);
        Preconditions2.endHeader(parcel, headerPosition);
    }
}
