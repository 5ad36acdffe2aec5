package app.support;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/** Small shared helpers. */
public final class CommonUtils {
    private CommonUtils() {}

    public static boolean trueValue() {
        return true;
    }

    /** Creates the directory and its parents when missing. */
    public static void ensureDirectory(File dir) {
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    /** A parcelable written after a presence flag (0 = null). */
    public static <T> T readNullableParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
    }

    public static <K, V> Map.Entry<K, V> nextEntry(Iterator<Map.Entry<K, V>> iterator) {
        return iterator.next();
    }

    public static <K> void putLongValue(K key, Map<K, Object> map, long value) {
        map.put(key, value);
    }

    public static void logFormatted(String format, String tag, Object[] args) {
        Log.d(tag, String.format(format, args));
    }

    public static String randomUuidString() {
        return UUID.randomUUID().toString();
    }

    public static Uri.Builder newContentUriBuilder() {
        return new Uri.Builder().scheme("content");
    }
}
