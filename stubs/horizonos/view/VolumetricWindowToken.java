// Stand-in for the headset's volumetric window token (horizonos.view): the parcelable handle of the
// volumetric window an activity is shown in.
package horizonos.view;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class VolumetricWindowToken implements Parcelable {
    private final IBinder mToken;

    public VolumetricWindowToken() {
        this(new Binder());
    }

    private VolumetricWindowToken(IBinder token) {
        mToken = token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(mToken);
    }

    public static final Creator<VolumetricWindowToken> CREATOR = new Creator<VolumetricWindowToken>() {
        @Override
        public VolumetricWindowToken createFromParcel(Parcel in) {
            return new VolumetricWindowToken(in.readStrongBinder());
        }

        @Override
        public VolumetricWindowToken[] newArray(int size) {
            return new VolumetricWindowToken[size];
        }
    };
}
