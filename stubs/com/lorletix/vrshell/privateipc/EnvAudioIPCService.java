// Stand-in for the VR shell's environment audio service (com.lorletix.vrshell): in-process, the
// binder its clients bind; it keeps the environment's sound and volume they set (one per device),
// each change in turn, and the window token of the last caller.
package com.lorletix.vrshell.privateipc;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;
import horizonos.view.VolumetricWindowToken;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EnvAudioIPCService extends Binder {
    /** The sound to play ("none" ends it), then the volume: the codes the client sends them with. */
    public static final int TRANSACTION_LOAD_URI = 101;
    public static final int TRANSACTION_SET_VOLUME = 102;

    public volatile String source;
    public volatile float volume = 1.0f;
    public volatile VolumetricWindowToken caller;
    /** Each change, oldest first: "source URI" or "volume V". */
    public final List<String> changes = new CopyOnWriteArrayList<>();

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != TRANSACTION_LOAD_URI && code != TRANSACTION_SET_VOLUME) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(IEnvAudioIPCService.DESCRIPTOR);
        caller = data.readTypedObject(VolumetricWindowToken.CREATOR);
        if (code == TRANSACTION_LOAD_URI) {
            source = data.readString();
            changes.add("source " + source);
        } else {
            volume = data.readFloat();
            changes.add("volume " + volume);
        }
        if (reply != null) {
            reply.writeNoException();
        }
        return true;
    }
}
