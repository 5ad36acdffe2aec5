package app.support;

import android.os.Handler;
import android.os.Looper;

/** Static forms of the helpers in StringUtils.kt that callers name as {@code StringUtils.x}. */
public final class StringUtils {
    private StringUtils() {}

    public static Handler createMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
