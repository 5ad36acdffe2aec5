// Stand-in for the maker's player log: formatted debug lines to android.util.Log.
package X;

import android.util.Log;

public final class HeroLog {
    private HeroLog() {}

    public static void logFormatted(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
