/*
 * Carries an installer outcome across process boundaries: a request identifier, a message, a
 * timestamp in milliseconds and an optional error. writeToParcel writes the fields in the order
 * the Parcel constructor reads them back, so the two must change together. The error travels as an
 * int from InstallerErrorCodeMapper.toCode, with 0 standing for no error. On read, a nonzero code
 * is matched against ConfigDefaults.getAllValues(34). A code with no match logs a warning and
 * becomes ConfigDefaults.defaultValue.
 */
package com.lorletix.appmanager.info.model;

import app.support.ConfigDefaults;
import app.support.InstallerErrorCodeMapper;
import app.support.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public final class InstallerResult implements Parcelable {
    public static final Creator<InstallerResult> CREATOR = new ParcelCreator(18);
    public final Integer error;
    public final String message;
    public final String requestIdentifier;
    public final long timestampMs;

    public InstallerResult(Integer error, String requestId, long timestampMs) {
        this.requestIdentifier = requestId;
        // Results built from this constructor always carry an empty message.
        this.message = "";
        this.timestampMs = timestampMs;
        this.error = error;
    }

    public InstallerResult(Parcel source) {
        Integer parsedError;
        this.requestIdentifier = source.readString();
        this.message = source.readString();
        this.timestampMs = source.readLong();
        int errorCode = source.readInt();
        // Zero is the value writeToParcel writes for a null error, so it reads back as null.
        if (errorCode != 0) {
            Integer[] errors = ConfigDefaults.getAllValues(34);
            int length = errors.length;
            int i = 0;
            // Linear scan where the first value whose code equals errorCode wins, so if two values
            // share a code the earlier one is returned.
            while (true) {
                if (i >= length) {
                    Log.w("InstallerResultError", "Unable to parse error from code: " + errorCode);
                    parsedError = ConfigDefaults.defaultValue;
                    break;
                }
                Integer errorType = errors[i];
                if (InstallerErrorCodeMapper.toCode(errorType) == errorCode) {
                    parsedError = errorType;
                    break;
                }
                i++;
            }
        } else {
            parsedError = null;
        }
        this.error = parsedError;
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.requestIdentifier);
        dest.writeString(this.message);
        dest.writeLong(this.timestampMs);
        // Any error that maps to code 0 is indistinguishable from null and reads back as null.
        dest.writeInt(this.error != null ? InstallerErrorCodeMapper.toCode(this.error) : 0);
    }
}
