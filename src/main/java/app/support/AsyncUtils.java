package app.support;

import android.content.ContentValues;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Message;
import java.util.Iterator;
import java.util.List;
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

    public static <T> T getAt(List<T> list, int index) {
        return list.get(index);
    }

    public static Iterator<String> keyIterator(BaseBundle bundle) {
        return bundle.keySet().iterator();
    }

    public static Long zeroBytes() {
        return 0L;
    }

    public static void putColumnValue(ContentValues values, DownloadColumn column, String value) {
        values.put(column.toString(), value);
    }

    public static <K, V> V lookup(K key, Map<K, V> map) {
        return map.get(key);
    }

    /** Whether the preloaded source may be cached. */
    public static boolean checkFlag(PreloadRequest request) {
        return request.cacheable;
    }
}
