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
}
