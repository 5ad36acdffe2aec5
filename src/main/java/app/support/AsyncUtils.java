package app.support;

import android.content.ContentValues;
import android.os.BaseBundle;

import java.util.Iterator;
import java.util.List;

/** Static helpers named as their Java callers name them (AsyncUtils.kt holds the Kotlin ones). */
public final class AsyncUtils {
    private AsyncUtils() {}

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
}
