package app.support;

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
