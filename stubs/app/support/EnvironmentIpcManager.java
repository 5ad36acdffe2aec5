// Stand-in for the VR shell's environment IPC client (renamed into app.support): its binder proxy
// reaches the shell's environment service, which runs in-process here and keeps the scene it was
// sent (loaded uri and type, modulation, scene/input/controller visibility) and each request in turn.
package app.support;

import android.content.Context;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import com.lorletix.vrshell.privateipc.IEnvironmentIPCService;
import horizonos.view.VolumetricWindowToken;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
        /** Each request, oldest first. */
        public final List<String> requests = new CopyOnWriteArrayList<>();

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
            requests.add(code == 101 ? "load type " + sceneType + " " + sceneUri : code == 102 ? "clear"
                    : code == 103 ? "modulate " + modulate + " speed " + modulateSpeed
                    : (code == 107 ? "scene" : code == 108 ? "input" : "controllers") + " visible "
                    + (code == 107 ? sceneVisible : code == 108 ? inputVisible : controllerVisible));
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
