/*
 * Rebuilds app manager objects from a Parcel, choosing the type by the id fixed at creation.
 * createFromParcel reads the block's size prefix, then the type's fields in the writer's order,
 * then jumps to the block end, so fields that a newer writer appended are skipped. An unknown id
 * throws in either method when the method is used, not when create is called.
 */
package support;

import android.os.Parcel;
import android.os.Parcelable;
import com.meta.libraries.appmanager.aidl.InstallJobResult;
import com.meta.libraries.appmanager.aidl.InstallQueueItem;
import com.meta.libraries.appmanager.aidl.InstallerInfo;
import com.meta.libraries.appmanager.aidl.PackageInfoLite;
import com.meta.libraries.appmanager.aidl.PackageInstallSession;

/** Readers of the app manager's parcelables, by the id their CREATOR names. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class CreatorFactory implements Parcelable.Creator {
    private final int id;

    private CreatorFactory(int id) {
        this.id = id;
    }

    public static Parcelable.Creator create(int id) {
        return new CreatorFactory(id);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // end is an absolute position: a block that starts at 100 and stores a size of 40 ends at
        // 140.
        int end = ParcelBlockStart.read(parcel);
        Object value;
        switch (id) {
            case 38: {
                InstallJobResult result = new InstallJobResult();
                // Reads must stay in the writer's order; reading one field out of order shifts
                // every field after it.
                result.jobId = parcel.readString();
                result.message = parcel.readString();
                result.resultCode = parcel.readInt();
                value = result;
                break;
            }
            case 39: {
                InstallQueueItem item = new InstallQueueItem();
                item.sessionId = parcel.readString();
                item.packageName = parcel.readString();
                value = item;
                break;
            }
            case 40: {
                InstallerInfo info = new InstallerInfo();
                info.version = parcel.readInt();
                // The nested arrays are read with their element types' own CREATORs, inside this
                // block.
                info.packageInfos = parcel.createTypedArray(PackageInfoLite.CREATOR);
                info.sessions = parcel.createTypedArray(PackageInstallSession.CREATOR);
                value = info;
                break;
            }
            default:
                throw new IllegalArgumentException("No parcelable reader " + id);
        }
        // Skipping to end also covers a writer that added fields after sessions.
        ParcelBlockEnd.skipTo(parcel, end);
        return value;
    }

    @Override
    public Object[] newArray(int size) {
        // The array type must match the id so that typed-array reads get the right element type.
        switch (id) {
            case 38:
                return new InstallJobResult[size];
            case 39:
                return new InstallQueueItem[size];
            case 40:
                return new InstallerInfo[size];
            default:
                throw new IllegalArgumentException("No parcelable reader " + id);
        }
    }
}
