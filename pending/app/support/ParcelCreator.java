/*
 * Parcelable.Creator shared by 27 parcelable types, where the int kind fixed at construction picks
 * which type createFromParcel builds and which array type newArray allocates. Most kinds hand the
 * parcel to the type's own constructor; a few read fields inline in a fixed order that must match
 * the writer. Kinds 22, 23 and 26 read a size-prefixed block: the size is checked, fields are read
 * until it is used up, and the parcel position is then moved to the block's end. Both methods must
 * keep the same kind-to-type mapping, so a new type needs a matching case in each.
 */
package app.support;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorletix.android.exoplayer2.drm.DrmInitData;
import com.lorletix.android.exoplayer2.metadata.Metadata;
import com.lorletix.android.exoplayer2.metadata.emsg.EventMessage;
import com.lorletix.android.exoplayer2.metadata.id3.ApicFrame;
import com.lorletix.android.exoplayer2.metadata.id3.BinaryFrame;
import com.lorletix.android.exoplayer2.metadata.id3.ChapterFrame;
import com.lorletix.android.exoplayer2.metadata.id3.ChapterTocFrame;
import com.lorletix.android.exoplayer2.metadata.id3.CommentFrame;
import com.lorletix.android.exoplayer2.metadata.id3.GeobFrame;
import com.lorletix.android.exoplayer2.metadata.id3.PrivFrame;
import com.lorletix.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.lorletix.android.exoplayer2.metadata.id3.UrlLinkFrame;
import com.lorletix.android.exoplayer2.metadata.scte35.PrivateCommand;
import com.lorletix.android.exoplayer2.metadata.scte35.SpliceInsertCommand;
import com.lorletix.android.exoplayer2.metadata.scte35.SpliceNullCommand;
import com.lorletix.android.exoplayer2.metadata.scte35.SpliceScheduleCommand;
import com.lorletix.android.exoplayer2.metadata.scte35.TimeSignalCommand;
import com.lorletix.android.exoplayer2.video.ColorInfo;
import com.lorletix.appmanager.info.model.InstallerResult;
import com.lorletix.library.model.Image;
import com.lorletix.library.model.InputDevice;
import com.lorletix.library.model.InstallerCallbackReceiver;
import com.lorletix.userserver.managerservice.aidl.OculusUserParcelable;
import com.lorletix.userserver.managerservice.aidl.SecondaryUserFlowInfo;
import com.lorletix.video.metadata.AudioTrackLabelMetadata;
import com.lorletix.video.metadata.CameraMotionData;

import vendor.meta.parfait.TriggerContext;

public final class ParcelCreator implements Parcelable.Creator {
    // Selects which parcelable type this creator produces
    public final int kind;

    /**
     * Valid kinds are 0 to 26; any other value makes createFromParcel return null rather than
     * fail.
     */
    public ParcelCreator(int i) {
        this.kind = i;
    }

    /**
     * Each case consumes data from the parcel's current position; for the size-prefixed kinds the
     * final position comes from the declared size, not from how much was actually read.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0:
                // Kinds 0 to 13, 15, 17 to 19, 21, 24 and 25 hand the parcel to the type's own
                // constructor, which does its own reading.
                return new DrmInitData.SchemeData(parcel);
            case 1:
                return new Metadata(parcel);
            case 2:
                return new EventMessage(parcel);
            case 3:
                return new ApicFrame(parcel);
            case 4:
                return new BinaryFrame(parcel);
            case 5:
                return new ChapterFrame(parcel);
            case 6:
                return new ChapterTocFrame(parcel);
            case 7:
                return new CommentFrame(parcel);
            case 8:
                return new GeobFrame(parcel);
            case 9:
                return new PrivFrame(parcel);
            case 10:
                return new TextInformationFrame(parcel);
            case 11:
                return new UrlLinkFrame(parcel);
            case 12:
                return new PrivateCommand(parcel);
            case 13:
                return new SpliceInsertCommand(parcel);
            case 14:
                // Nothing is read from the parcel for kind 14; the instance is built from the
                // constant 0 alone.
                return new SpliceNullCommand(0);
            case 15:
                return new SpliceScheduleCommand(parcel);
            case 16:
                // Java evaluates arguments left to right, so the first long in the parcel becomes
                // the first constructor argument and the second long the second.
                return new TimeSignalCommand(parcel.readLong(), parcel.readLong());
            case 17:
                return new ColorInfo(parcel);
            case 18:
                return new InstallerResult(parcel);
            case 19:
                return new Image(parcel);
            case 20:
                // The name string is read before the id, so the writer must put them in that same
                // order.
                InputDevice inputDevice = new InputDevice();
                inputDevice.name = parcel.readString();
                inputDevice.id = parcel.readString();
                return inputDevice;
            case 21:
                return new InstallerCallbackReceiver(parcel);
            case 22:
                OculusUserParcelable oculusUserParcelable = new OculusUserParcelable();
                // The start position is captured before the size int is read, so the declared size
                // covers those four size bytes too; a value below 4 cannot even cover itself and
                // is rejected.
                int dataPosition = parcel.dataPosition();
                int readInt = parcel.readInt();
                // Size-prefixed parcelable: stop early once the declared size is consumed,
                // and always skip to its end afterwards
                try {
                    if (readInt < 4) {
                        throw CollectionFactory.newParcelTooSmallError();
                    }
                    // After each field bytesRead(parcel, dataPosition) is compared with the
                    // declared size; once it reaches that size the remaining fields keep whatever
                    // values the new instance started with.
                    if (IteratorHelper.bytesRead(parcel, dataPosition) >= readInt) {
                        return oculusUserParcelable;
                    }
                    // Fields are read strictly in this sequence and the block may end after any of
                    // them, so the writer must emit them in the same order.
                    oculusUserParcelable.userId = parcel.readInt();
                    if (IteratorHelper.bytesRead(parcel, dataPosition) >= readInt) {
                        return oculusUserParcelable;
                    }
                    oculusUserParcelable.fullName = parcel.readString();
                    if (IteratorHelper.bytesRead(parcel, dataPosition) >= readInt) {
                        return oculusUserParcelable;
                    }
                    oculusUserParcelable.firstName = parcel.readString();
                    if (IteratorHelper.bytesRead(parcel, dataPosition) >= readInt) {
                        return oculusUserParcelable;
                    }
                    oculusUserParcelable.email = parcel.readString();
                    if (IteratorHelper.bytesRead(parcel, dataPosition) >= readInt) {
                        return oculusUserParcelable;
                    }
                    oculusUserParcelable.avatarUrl = parcel.readString();
                    if (IteratorHelper.bytesRead(parcel, dataPosition) >= readInt) {
                        return oculusUserParcelable;
                    }
                    oculusUserParcelable.createdAt = parcel.readLong();
                    if (IteratorHelper.bytesRead(parcel, dataPosition) >= readInt) {
                        return oculusUserParcelable;
                    }
                    oculusUserParcelable.isActive = parcel.readBoolean();
                    if (IteratorHelper.bytesRead(parcel, dataPosition) >= readInt) {
                        return oculusUserParcelable;
                    }
                    oculusUserParcelable.type = parcel.readInt();
                    if (IteratorHelper.bytesRead(parcel, dataPosition) >= readInt) {
                        return oculusUserParcelable;
                    }
                    oculusUserParcelable.isVerified = parcel.readBoolean();
                    if (IteratorHelper.bytesRead(parcel, dataPosition) >= readInt) {
                        return oculusUserParcelable;
                    }
                    oculusUserParcelable.password = parcel.readString();
                    if (IteratorHelper.bytesRead(parcel, dataPosition) >= readInt) {
                        return oculusUserParcelable;
                    }
                    // isAdmin is the last field read; any further bytes the declared size covers
                    // are skipped by the finally block.
                    oculusUserParcelable.isAdmin = parcel.readBoolean();
                    return oculusUserParcelable;
                } finally {
                    // The finally runs on every exit, including the early returns and the
                    // too-small error; for example start 100 and size 48 leave the position at 148
                    // whatever was read. The guard stops an end past Integer.MAX_VALUE, and a
                    // negative size makes the subtraction itself wrap, so the guard throws and its
                    // exception replaces the too-small one.
                    if (dataPosition > Integer.MAX_VALUE - readInt) {
                        throw ExceptionFactory.malformed();
                    }
                    parcel.setDataPosition(dataPosition + readInt);
                }
            case 23:
                SecondaryUserFlowInfo secondaryUserFlowInfo = new SecondaryUserFlowInfo();
                int dataPosition2 = parcel.dataPosition();
                // Same size-prefixed layout as kind 22, holding only userId and then name, with
                // the position again set to start plus size afterwards.
                int readInt2 = parcel.readInt();
                try {
                    if (readInt2 < 4) {
                        throw CollectionFactory.newParcelTooSmallError();
                    }
                    if (IteratorHelper.bytesRead(parcel, dataPosition2) >= readInt2) {
                        return secondaryUserFlowInfo;
                    }
                    secondaryUserFlowInfo.userId = parcel.readInt();
                    if (IteratorHelper.bytesRead(parcel, dataPosition2) >= readInt2) {
                        return secondaryUserFlowInfo;
                    }
                    secondaryUserFlowInfo.name = parcel.readString();
                    return secondaryUserFlowInfo;
                } finally {
                    if (dataPosition2 > Integer.MAX_VALUE - readInt2) {
                        throw ExceptionFactory.malformed();
                    }
                    parcel.setDataPosition(dataPosition2 + readInt2);
                }
            case 24:
                return new AudioTrackLabelMetadata(parcel);
            case 25:
                return new CameraMotionData(parcel);
            case 26:
                TriggerContext triggerContext = new TriggerContext();
                int dataPosition3 = parcel.dataPosition();
                // Same pattern for TriggerContext: name, source, a long timestamp, then a string
                // array from createStringArray, which yields null when a null array was written.
                int readInt3 = parcel.readInt();
                try {
                    if (readInt3 < 4) {
                        throw CollectionFactory.newParcelTooSmallError();
                    }
                    if (IteratorHelper.bytesRead(parcel, dataPosition3) >= readInt3) {
                        return triggerContext;
                    }
                    triggerContext.triggerName = parcel.readString();
                    if (IteratorHelper.bytesRead(parcel, dataPosition3) >= readInt3) {
                        return triggerContext;
                    }
                    triggerContext.triggerSource = parcel.readString();
                    if (IteratorHelper.bytesRead(parcel, dataPosition3) >= readInt3) {
                        return triggerContext;
                    }
                    triggerContext.timestamp = parcel.readLong();
                    if (IteratorHelper.bytesRead(parcel, dataPosition3) >= readInt3) {
                        return triggerContext;
                    }
                    triggerContext.tags = parcel.createStringArray();
                    return triggerContext;
                } finally {
                    if (dataPosition3 > Integer.MAX_VALUE - readInt3) {
                        throw ExceptionFactory.malformed();
                    }
                    parcel.setDataPosition(dataPosition3 + readInt3);
                }
            default:
                return null;
        }
    }

    /**
     * Allocates an array of the type matching kind. Kinds 1 and 17 clamp a negative length to 0
     * with Math.max, so newArray(-1) gives an empty array there, while every other listed kind
     * throws NegativeArraySizeException for it.
     */
    @Override
    public final Object[] newArray(int i) {
        switch (this.kind) {
            case 0:
                return new DrmInitData.SchemeData[i];
            case 1:
                return new Metadata[Math.max(i, 0)];
            case 2:
                return new EventMessage[i];
            case 3:
                return new ApicFrame[i];
            case 4:
                return new BinaryFrame[i];
            case 5:
                return new ChapterFrame[i];
            case 6:
                return new ChapterTocFrame[i];
            case 7:
                return new CommentFrame[i];
            case 8:
                return new GeobFrame[i];
            case 9:
                return new PrivFrame[i];
            case 10:
                return new TextInformationFrame[i];
            case 11:
                return new UrlLinkFrame[i];
            case 12:
                return new PrivateCommand[i];
            case 13:
                return new SpliceInsertCommand[i];
            case 14:
                return new SpliceNullCommand[i];
            case 15:
                return new SpliceScheduleCommand[i];
            case 16:
                return new TimeSignalCommand[i];
            case 17:
                return new ColorInfo[Math.max(i, 0)];
            case 18:
                return new InstallerResult[i];
            case 19:
                return new Image[i];
            case 20:
                return new InputDevice[i];
            case 21:
                return new InstallerCallbackReceiver[i];
            case 22:
                return new OculusUserParcelable[i];
            case 23:
                return new SecondaryUserFlowInfo[i];
            case 24:
                return new AudioTrackLabelMetadata[i];
            case 25:
                return new CameraMotionData[i];
            case 26:
                return new TriggerContext[i];
            // Kinds outside 0 to 26 defer to ExceptionFactory.createUnknownArray, whereas
            // createFromParcel simply returns null for them.
            default:
                return ExceptionFactory.createUnknownArray();
        }
    }
}
