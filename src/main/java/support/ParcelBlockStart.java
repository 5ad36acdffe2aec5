/*
 * Opens size-prefixed blocks that ParcelBlockEnd finishes.
 */
package support;

import android.os.Parcel;

/** Opens a size-prefixed block of parcelable fields. */
public final class ParcelBlockStart {
    private ParcelBlockStart() {}

    /** Writes a size placeholder; returns where the block starts. */
    public static int begin(Parcel parcel) {
        // The position before the placeholder is returned, and ParcelBlockEnd.end overwrites the
        // placeholder there.
        int start = parcel.dataPosition();
        parcel.writeInt(0);
        return start;
    }

    /** Reads a block's size; returns where the block ends. */
    public static int read(Parcel parcel) {
        // Taken before readInt, so the returned end includes the size field: start 100 with a size
        // of 40 gives 140.
        int start = parcel.dataPosition();
        return start + parcel.readInt();
    }
}
