package app.support;

import android.os.Bundle;
import android.os.Message;
import java.util.Map;

/** Static helpers named as their callers name them (AsyncUtils.kt holds others). */
public final class AsyncUtils {
    private AsyncUtils() {}

    /** Puts the int into the bundle and returns a message of type what carrying it. */
    public static Message messageWithExtra(Bundle bundle, String key, int value, int what) {
        bundle.putInt(key, value);
        Message message = Message.obtain(null, what);
        message.setData(bundle);
        return message;
    }

    public static <K, V> V lookup(K key, Map<K, V> map) {
        return map.get(key);
    }

    /** Whether the preloaded source may be cached. */
    public static boolean checkFlag(PreloadRequest request) {
        return request.cacheable;
    }
}
