package app.support;

import android.util.Log;
import java.io.File;

/** Helpers that build exceptions and messages. */
public final class ExceptionFactory {
    private ExceptionFactory() {}

    public static void logFormatted(String prefix, Object value, String tag) {
        Log.w(tag, prefix + value);
    }

    public static File joinFile(String parent, String child) {
        return new File(parent, child);
    }
}
