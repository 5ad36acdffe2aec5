package app.support;

import android.net.Uri;
import android.util.Pair;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/** Small shared helpers. */
public final class CommonUtils {
    private CommonUtils() {}

    public static boolean trueValue() {
        return true;
    }

    public static Uri.Builder newContentUriBuilder() {
        return new Uri.Builder().scheme("content");
    }

    /** Puts value.toString() under key. */
    public static void putStringField(Object value, String key, JSONObject json) throws JSONException {
        json.put(key, value.toString());
    }

    public static <A, B> Pair<A, B> makePair(A first, B second) {
        return Pair.create(first, second);
    }

    public static <T> T getFirstElement(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    public static void putLongValue(String key, Map<String, Long> map, long value) {
        map.put(key, value);
    }
}
