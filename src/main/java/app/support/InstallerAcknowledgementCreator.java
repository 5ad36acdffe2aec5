/*
 * One Parcelable.Creator whose id picks the type: 5 reads an ImageChangedResult, 6 an
 * InstallJobSuspendedEvent. createFromParcel first takes the value ParcelBlockStart reads, then
 * reads the type's fields in turn, then passes that value to ParcelBlockEnd.skipTo before
 * returning the object.
 */
package app.support;

import android.os.Parcel;
import android.os.Parcelable;
import com.meta.libraries.appmanager.aidl.ImageChangedResult;
import com.meta.libraries.appmanager.aidl.InstallJobSuspendedEvent;
import support.ParcelBlockEnd;
import support.ParcelBlockStart;

/** Readers of app manager event parcelables, by the id their CREATOR names. */
@SuppressWarnings("rawtypes")
public final class InstallerAcknowledgementCreator implements Parcelable.Creator {
    private final int id;

    public InstallerAcknowledgementCreator(int id) {
        this.id = id;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = ParcelBlockStart.read(parcel);
        Object value;
        switch (id) {
            case 5: {
                ImageChangedResult result = new ImageChangedResult();
                // Parcel reads are positional, so width, height and imageId must be read in the
                // order the writer wrote them; the same holds for jobId, sessionId and reason
                // below.
                result.width = parcel.readInt();
                result.height = parcel.readInt();
                result.imageId = parcel.readString();
                value = result;
                break;
            }
            case 6: {
                InstallJobSuspendedEvent event = new InstallJobSuspendedEvent();
                event.jobId = parcel.readString();
                event.sessionId = parcel.readString();
                event.reason = parcel.readInt();
                value = event;
                break;
            }
            default:
                // An unknown id throws before skipTo runs, which leaves the parcel's position
                // inside the block.
                throw new IllegalArgumentException("No parcelable reader " + id);
        }
        ParcelBlockEnd.skipTo(parcel, end);
        return value;
    }

    @Override
    public Object[] newArray(int size) {
        return id == 5 ? new ImageChangedResult[size] : new InstallJobSuspendedEvent[size];
    }
}
