/*
 * Restores in-memory fields of three subclasses from the fields they were serialized with, by
 * checking the runtime type in A00 and rebuilding only that type's fields. A TrackInfo gets a
 * MediaFormat and a selectable flag from its bundle. A MediaMetadata gets a bundle holding the
 * bitmap entries. An IconCompat gets its tint mode and a typed payload chosen by its type code.
 * Any other subclass is left unchanged.
 */
package androidx.versionedparcelable;

import X.ExceptionFactory;
import X.StringUtils;
import X.BundleUtils;
import X.CharsetUtils;
import X.VersionedParcelable;

import android.graphics.PorterDuff;
import android.media.MediaFormat;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;
import androidx.media2.common.MediaMetadata;
import androidx.media2.common.MediaMetadata$BitmapEntry;
import androidx.media2.common.ParcelImplListSlice;
import androidx.media2.common.SessionPlayer$TrackInfo;

import java.nio.charset.Charset;

public abstract class CustomVersionedParcelable implements VersionedParcelable {
    public CustomVersionedParcelable() {}

    public CustomVersionedParcelable(int i) {}

    // Rebuilds the runtime fields of the known subclasses from their parcelled fields.
    public final void A00() {
        if (this instanceof SessionPlayer$TrackInfo) {
            SessionPlayer$TrackInfo trackInfo = (SessionPlayer$TrackInfo) this;
            BaseBundle bundle = trackInfo.A03;
            // getBoolean yields false for an absent key, so the format is rebuilt unless the
            // bundle explicitly marks it null.
            if (bundle != null && !bundle.getBoolean("androidx.media2.common.SessionPlayer.TrackInfo.KEY_IS_FORMAT_NULL")) {
                trackInfo.A02 = new MediaFormat();
                // Only these five keys are copied; any other bundle entries never reach the
                // MediaFormat.
                if (trackInfo.A03.containsKey("language")) {
                    trackInfo.A02.setString("language", trackInfo.A03.getString("language"));
                }
                if (trackInfo.A03.containsKey("mime")) {
                    trackInfo.A02.setString("mime", trackInfo.A03.getString("mime"));
                }
                if (trackInfo.A03.containsKey("is-forced-subtitle")) {
                    trackInfo.A02.setInteger("is-forced-subtitle", trackInfo.A03.getInt("is-forced-subtitle"));
                }
                if (trackInfo.A03.containsKey("is-autoselect")) {
                    trackInfo.A02.setInteger("is-autoselect", trackInfo.A03.getInt("is-autoselect"));
                }
                if (trackInfo.A03.containsKey("is-default")) {
                    trackInfo.A02.setInteger("is-default", trackInfo.A03.getInt("is-default"));
                }
            }
            BaseBundle bundle2 = trackInfo.A03;
            // An explicit flag in the bundle wins; without it the flag is derived from A01, e.g.
            // A01 = 1 gives false and A01 = 2 gives true.
            if (bundle2 != null && bundle2.containsKey("androidx.media2.common.SessionPlayer.TrackInfo.KEY_IS_SELECTABLE")) {
                trackInfo.A04 = trackInfo.A03.getBoolean("androidx.media2.common.SessionPlayer.TrackInfo.KEY_IS_SELECTABLE");
                return;
            } else {
                trackInfo.A04 = trackInfo.A01 != 1;
                return;
            }
        } else if (this instanceof MediaMetadata) {
            MediaMetadata mediaMetadata = (MediaMetadata) this;
            Bundle bundle3 = mediaMetadata.A01;
            // A00 is never null after this; when A01 exists A00 is the same object, so the bitmap
            // puts below also land in A01.
            mediaMetadata.A00 = bundle3 == null ? BundleUtils.create() : bundle3;
            ParcelImplListSlice parcelImplListSlice = mediaMetadata.A02;
            if (parcelImplListSlice != null) {
                // Each entry is stored under its A01 key, so a later duplicate key overwrites an
                // earlier one; a null entry throws after earlier entries were already put.
                for (ParcelImpl parcelImpl : parcelImplListSlice.A00) {
                    if (parcelImpl != null) {
                        MediaMetadata$BitmapEntry mediaMetadata$BitmapEntry = (MediaMetadata$BitmapEntry) parcelImpl.A00;
                        mediaMetadata.A00.putParcelable(mediaMetadata$BitmapEntry.A01, mediaMetadata$BitmapEntry.A00);
                    } else {
                        throw ExceptionFactory.create("Invalid parcel");
                    }
                }
                return;
            }
            return;
        } else if (this instanceof IconCompat) {
            IconCompat iconCompat = (IconCompat) this;
            // valueOf throws if A08 is not the exact name of a PorterDuff.Mode constant.
            iconCompat.A04 = PorterDuff.Mode.valueOf(iconCompat.A08);
            switch (iconCompat.A02) {
                case -1:
                    Object obj = iconCompat.A05;
                    if (obj != null) {
                        iconCompat.A06 = obj;
                        return;
                    }
                    throw ExceptionFactory.create("Invalid icon");
                // Types 1 and 5 prefer the object in A05; otherwise they fall back to the raw
                // bytes and are retyped as 3 spanning the whole array, e.g. 10 bytes give A00 = 0
                // and A01 = 10.
                case 1:
                case 5:
                    Object obj2 = iconCompat.A05;
                    if (obj2 != null) {
                        iconCompat.A06 = obj2;
                        return;
                    }
                    byte[] bytes = iconCompat.A09;
                    iconCompat.A06 = bytes;
                    iconCompat.A02 = 3;
                    iconCompat.A00 = 0;
                    iconCompat.A01 = bytes.length;
                    return;
                case 2:
                case 4:
                case 6:
                    // For these types A09 holds UTF-16 text rather than image data.
                    String str = CharsetUtils.decode(Charset.forName("UTF-16"), iconCompat.A09);
                    iconCompat.A06 = str;
                    // Only type 2 fills a missing A07, with the text before the first colon, e.g.
                    // "a:b/c" gives "a".
                    if (iconCompat.A02 == 2 && iconCompat.A07 == null) {
                        iconCompat.A07 = StringUtils.split(str, ":")[0];
                        return;
                    }
                    return;
                // The bytes are used as is; A00 and A01 are not reset here, unlike the fallback
                // for types 1 and 5.
                case 3:
                    iconCompat.A06 = iconCompat.A09;
                    return;
                // Unlisted type codes leave A06 unchanged.
                default:
                    return;
            }
        } else {
            return;
        }
    }
}
