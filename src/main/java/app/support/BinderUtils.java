package app.support;

import android.util.Log;

/** Logging helpers of the player service. */
public final class BinderUtils {
    private BinderUtils() {}

    public static void logError(String format, String tag, Throwable error, Object... args) {
        Log.e(tag, args.length == 0 ? format : String.format(format, args), error);
    }
}
