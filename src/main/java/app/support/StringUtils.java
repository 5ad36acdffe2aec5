package app.support;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;

/** String and value helpers called as StringUtils.x(..). */
public final class StringUtils {
    private StringUtils() {}

    public static boolean isNull(Object value) {
        return value == null;
    }

    public static StringBuilder concat(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    public static <K, V> Iterator<Map.Entry<K, V>> entryIterator(Map<K, V> map) {
        return map.entrySet().iterator();
    }

    public static void appendTo(StringBuilder builder, Object value) {
        builder.append(value);
    }

    public static Handler newHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static String concat(String first, Object second, StringBuilder builder) {
        return builder.append(first).append(second).toString();
    }

    public static String finishColumn(String column, String suffix, StringBuilder builder) {
        return builder.append(column).append(suffix).toString();
    }

    public static StringBuilder startCreateTable(String start) {
        return new StringBuilder(start);
    }

    /** The path of a URI, e.g. "/downloads/12" for "content://a/downloads/12". */
    public static String toPath(String uri) {
        return Uri.parse(uri).getPath();
    }

    public static <K, V> Iterator<Map.Entry<K, V>> entryIteratorOf(Map<K, V> map) {
        return map.entrySet().iterator();
    }

    public static boolean hasTokenCache(TokenCache cache) {
        return cache != null;
    }

    /** Runs tasks on the main thread. */
    public static Executor mainExecutor() {
        Handler handler = new Handler(Looper.getMainLooper());
        return handler::post;
    }
}
