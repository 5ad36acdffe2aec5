/*
 * Writes a nullable Parcelable behind an int flag: 0 alone for null, or 1 followed by the fields
 * from writeToParcel with flags 0.
 */
package app.support;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcel writes of the VR shell's IPC calls. */
public final class ParcelUtils {
    private ParcelUtils() {}

    /** A nullable parcelable: a presence flag, then its fields. */
    public static void writeParcelable(Parcel data, Parcelable value) {
        if (value == null) {
            data.writeInt(0);
        } else {
            data.writeInt(1);
            value.writeToParcel(data, 0);
        }
    }

    /** The caller's window token; true when there was one to write. */
    public static boolean writeToken(Parcel data, Parcelable token) {
        // Uses the same encoding as writeParcelable; the result only reports whether the token was
        // non-null.
        writeParcelable(data, token);
        return token != null;
    }
}
