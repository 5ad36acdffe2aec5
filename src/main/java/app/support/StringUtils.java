package app.support;

import android.os.Handler;
import android.os.Looper;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;

/** Small helpers over maps, executors and token caches. */
public final class StringUtils {
    private StringUtils() {}

    public static <K, V> Iterator<Map.Entry<K, V>> entryIterator(Map<K, V> map) {
        return map.entrySet().iterator();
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
