package app.support;

import android.os.Handler;
import android.os.Looper;

/** The main thread's handler. */
public final class MainHandlerHolder {
    private MainHandlerHolder() {}

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
