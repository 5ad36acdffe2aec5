package app.support;

import android.util.Log;
import java.util.Iterator;

/** Helpers for values crossing process or bridge boundaries. */
public final class BinderUtils {
    private BinderUtils() {}

    public static long unboxLong(Long value) {
        return value;
    }

    public static String nextKey(Iterator<String> keys) {
        return keys.next();
    }

    public static void logError(String format, String tag, Throwable error, Object... args) {
        Log.e(tag, args.length == 0 ? format : String.format(format, args), error);
    }
}
