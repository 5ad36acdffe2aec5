// Stand-in for the headset OS's VR focus manager (com.lorletix.os): the system side runs
// in-process and keeps which VR activity is on top, telling the registered listeners on their
// handlers when it changes.
package com.lorletix.os;

import android.os.Handler;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VrFocusManager {
    /** The immersive app shown, if any. */
    public static final class ImmersiveApp {
        public final String packageName;

        public ImmersiveApp(String packageName) {
            this.packageName = packageName;
        }
    }

    public interface VrTopActivityListener {
        void onTopActivityChanged(String activity, ImmersiveApp immersiveApp);
    }

    private static final Map<VrTopActivityListener, Handler> sListeners = new ConcurrentHashMap<>();
    private static volatile String sTopActivity;
    private VrTopActivityListener mListener;

    public void registerVrTopActivityListener(VrTopActivityListener listener, Handler handler) {
        clearVrTopActivityListener();
        mListener = listener;
        sListeners.put(listener, handler);
    }

    public void clearVrTopActivityListener() {
        if (mListener != null) {
            sListeners.remove(mListener);
            mListener = null;
        }
    }

    public String getTopActivity() {
        return mListener == null ? null : sTopActivity;
    }

    /** The system side: another activity came on top. */
    public static void setTopActivity(String activity, ImmersiveApp immersiveApp) {
        sTopActivity = activity;
        for (Map.Entry<VrTopActivityListener, Handler> entry : sListeners.entrySet()) {
            VrTopActivityListener listener = entry.getKey();
            entry.getValue().post(() -> listener.onTopActivityChanged(activity, immersiveApp));
        }
    }
}
