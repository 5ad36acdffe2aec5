package app.support;

import android.os.Handler;
import android.os.Looper;

/** The main thread's handler. */
public final class MainHandlerHolder {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private MainHandlerHolder() {}

    public static boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The bundle helpers (their one instance), under both names the managers read. */
    public static final BundleVersions current = BundleVersions.INSTANCE;
    public static final BundleVersions bundleVersions = BundleVersions.INSTANCE;
}
