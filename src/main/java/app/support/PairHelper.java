/*
 * Thin static wrappers. nextEntry casts the iterator's next element to Map.Entry. putBuilderField
 * stores a snapshot of the builder's text, so later appends do not reach the JSON.
 */
package app.support;

import com.facebook.react.bridge.ReadableMap;

/** Static forms of the helpers in PairHelper.kt that Java callers name as {@code PairHelper.x}. */
public final class PairHelper {
    private PairHelper() {}

    public static boolean getBooleanProp(ReadableMap map, String key) {
        return map.getBoolean(key);
    }

    public static java.util.Map.Entry nextEntry(java.util.Iterator iterator) {
        return (java.util.Map.Entry) iterator.next();
    }

    /** Puts the builder's text under the key. */
    public static void putBuilderField(StringBuilder builder, String key, org.json.JSONObject json) throws org.json.JSONException {
        json.put(key, builder.toString());
    }
}
