/*
 * Parcelable carrying a trigger name, source, tags and timestamp, written into a Parcel between a
 * header opened by ContextUtils and closed by Preconditions2.
 */
package vendor.meta.parfait;

import app.support.ContextUtils;
import app.support.ParcelCreator;
import app.support.Preconditions2;

import android.os.Parcel;
import android.os.Parcelable;

public final class TriggerContext implements Parcelable {
    /**
     * Unmarshalling goes through the shared ParcelCreator, chosen here by the argument 26.
     */
    public static final Parcelable.Creator<TriggerContext> CREATOR = new ParcelCreator(26);
    public String triggerName;
    public String triggerSource;
    public String[] tags;
    /**
     * Stays 0 unless a caller assigns it.
     */
    public long timestamp = 0;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned header value must be passed to finishHeader after the last field.
        int header = ContextUtils.beginHeader(parcel);
        // Any reader must take the fields back in this order: two strings, a long, then a string
        // array.
        parcel.writeString(this.triggerName);
        parcel.writeString(this.triggerSource);
        parcel.writeLong(this.timestamp);
        parcel.writeStringArray(this.tags);
        Preconditions2.finishHeader(parcel, header);
    }
}
