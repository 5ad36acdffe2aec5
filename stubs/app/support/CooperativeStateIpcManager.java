// Stand-in for the VR shell's cooperative-state IPC client (renamed into app.support): its binder
// proxy reaches the shell's cooperative-state service, which runs in-process here and keeps the
// state the app asked for.
package app.support;

import android.content.Context;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import com.lorletix.vrshell.privateipc.ICooperativeStateIPCService$Stub$Proxy;
import horizonos.view.VolumetricWindowToken;

public class CooperativeStateIpcManager {
    /** The shell's cooperative-state service. */
    public static final class Shell extends Binder {
        public String state;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            if (code != 101) {
                return false;
            }
            if (data.readInt() != 0) {
                VolumetricWindowToken.CREATOR.createFromParcel(data);
            }
            state = data.readString();
            reply.writeNoException();
            return true;
        }
    }

    /** The shell side: one per device. */
    public static final Shell SHELL = new Shell();
    public final Object proxy;
    private final Context mContext;
    private final VolumetricWindowToken mWindowToken = new VolumetricWindowToken();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public CooperativeStateIpcManager(Context context) {
        mContext = context;
        ICooperativeStateIPCService$Stub$Proxy proxy = new ICooperativeStateIPCService$Stub$Proxy();
        proxy.remote = SHELL;
        this.proxy = proxy;
    }

    public VolumetricWindowToken getWindowToken() {
        return mWindowToken;
    }

    /** Commands run one after another on the manager's thread. */
    public boolean post(Callback0 command) {
        return mHandler.post(command::invoke);
    }
}
