package app.support;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import java.util.Locale;

/** Facts about the app and its context. */
public final class EntityMetadata {
    private EntityMetadata() {}

    public static Configuration configurationOf(Context context) {
        return context.getResources().getConfiguration();
    }

    public static String languageTag(Locale locale) {
        return locale.toLanguageTag();
    }

    public static RuntimeException missingVersionName() {
        return new IllegalStateException("versionName is null");
    }

    public static String dropTable(Object table, StringBuilder builder) {
        return builder.append(table).toString();
    }

    /** The part after the last separator, e.g. "12" for "/downloads/12". */
    public static String lastSegment(String text, char separator) {
        return text.substring(text.lastIndexOf(separator) + 1);
    }

    public static boolean isOverLimit(int size, int limit) {
        return size > limit;
    }

    public static long timestamp() {
        return System.currentTimeMillis();
    }

    public static Handler handlerFor(HandlerThread thread) {
        return new Handler(thread.getLooper());
    }
}
