// Stand-in for the headset's volumetric window manager (horizonos.app.volumetricwindow): a system
// service that knows the volumetric window token of a context and the virtual display behind it.
// The platform registers it (here vros.os.VrosBuild does, with the OS's other services).
package horizonos.app.volumetricwindow;

import horizonos.view.VolumetricWindowToken;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import java.util.Map;
import java.util.WeakHashMap;

public class VolumetricWindowManager {
    private final Map<Context, IBinder> mTokens = new WeakHashMap<>();
    private final Map<IBinder, Integer> mDisplayIds = new WeakHashMap<>();
    private int mNextDisplayId = 1;

    public synchronized IBinder getVolumetricToken(Context context) {
        IBinder token = mTokens.get(context);
        if (token == null) {
            token = new Binder();
            mTokens.put(context, token);
            mDisplayIds.put(token, mNextDisplayId++);
        }
        return token;
    }

    /** -1 for a token this manager did not hand out. */
    public synchronized int getVirtualDisplayId(IBinder token) {
        Integer id = mDisplayIds.get(token);
        return id == null ? -1 : id;
    }

    /**
     * Rendering extensions the compositor enabled for the window (bit 4: side-by-side surfaces);
     * this machine has no compositor, so none unless a caller sets them.
     */
    public int renderingEnabledExtensions;

    public synchronized int getRenderingEnabledExtensions(VolumetricWindowToken token) {
        return renderingEnabledExtensions;
    }
}
