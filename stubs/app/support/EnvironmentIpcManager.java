// Stand-in for the VR shell's environment IPC client (renamed into app.support): its binder proxy
// reaches the shell's environment service, which runs in-process here and keeps the scene it was
// sent (loaded uri and type, modulation, scene/input/controller visibility).
package app.support;

import android.content.Context;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import com.lorletix.vrshell.privateipc.IEnvironmentIPCService;
import horizonos.view.VolumetricWindowToken;

public class EnvironmentIpcManager {
    /** The shell's environment service. */
    public static final class Shell extends Binder {
        public String sceneUri;
        public int sceneType = -1;
        public float modulate = 1f;
        public float modulateSpeed;
        public boolean sceneVisible = true;
        public boolean inputVisible = true;
        public boolean controllerVisible = true;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            if (data.readInt() != 0) {
                VolumetricWindowToken.CREATOR.createFromParcel(data);
            }
            switch (code) {
                case 101:
                    sceneType = data.readInt();
                    sceneUri = data.readString();
                    break;
                case 102:
                    sceneType = -1;
                    sceneUri = null;
                    break;
                case 103:
                    modulate = data.readFloat();
                    modulateSpeed = data.readFloat();
                    break;
                case 107:
                    sceneVisible = data.readInt() != 0;
                    break;
                case 108:
                    inputVisible = data.readInt() != 0;
                    break;
                case 109:
                    controllerVisible = data.readInt() != 0;
                    break;
                default:
                    return false;
            }
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
    }

    /** The shell side: one per device. */
    public static final Shell SHELL = new Shell();
    public final Object proxy;
    private final Context mContext;
    private final VolumetricWindowToken mWindowToken = new VolumetricWindowToken();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public EnvironmentIpcManager(Context context) {
        mContext = context;
        IEnvironmentIPCService.Stub.Proxy proxy = new IEnvironmentIPCService.Stub.Proxy();
        proxy.mRemote = SHELL;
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
