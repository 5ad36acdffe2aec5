package app.support;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import java.util.Iterator;
import java.util.Map;

/** String and value helpers called as StringUtils.x(..). */
public final class StringUtils {
    private StringUtils() {}

    public static boolean isNull(Object value) {
        return value == null;
    }

    public static StringBuilder concat(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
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

    public static Handler createMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static <K, V> Iterator<Map.Entry<K, V>> entryIterator(Map<K, V> map) {
        return map.entrySet().iterator();
    }

    public static boolean isSetFlag(int flag) {
        return flag != 0;
    }

    public static StringBuilder newStringBuilder(String text) {
        return new StringBuilder(text);
    }

    /** Appends separator and text to builder; the builder's text. */
    public static String appendToString(String separator, String text, StringBuilder builder) {
        return builder.append(separator).append(text).toString();
    }

    public static <K, V> Iterator<Map.Entry<K, V>> entryIteratorOf(Map<K, V> map) {
        return map.entrySet().iterator();
    }

    public static <K, V> V nextEntryValue(Iterator<Map.Entry<K, V>> iterator) {
        return iterator.next().getValue();
    }
}
