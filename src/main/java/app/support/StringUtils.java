package app.support;

import android.os.Handler;
import android.os.Looper;
import java.util.Iterator;
import java.util.Map;

/** Static forms of the helpers in StringUtils.kt that callers name as {@code StringUtils.x}. */
public final class StringUtils {
    private StringUtils() {}

    public static Handler createMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static <K, V> Iterator<Map.Entry<K, V>> entryIterator(Map<K, V> map) {
        return map.entrySet().iterator();
    }
}
