/*
 * Closes size-prefixed blocks that ParcelBlockStart opened.
 */
package support;

import android.os.Parcel;

/** Closes a size-prefixed block of parcelable fields. */
public final class ParcelBlockEnd {
    private ParcelBlockEnd() {}

    /** Writes the block's size at its start. */
    public static void end(Parcel parcel, int start) {
        // Example: with start 100 and end 140, writes 40 at position 100 and then returns to 140,
        // so later writes follow the block.
        int end = parcel.dataPosition();
        parcel.setDataPosition(start);
        // The size counts the four-byte size field itself, matching how ParcelBlockStart.read adds
        // it to the block's start.
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /** Moves past a block, skipping fields a newer writer added. */
    public static void skipTo(Parcel parcel, int end) {
        // end is the absolute position returned by ParcelBlockStart.read.
        parcel.setDataPosition(end);
    }
}
