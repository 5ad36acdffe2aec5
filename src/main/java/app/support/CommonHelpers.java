/*
 * Static wrappers over StringBuilder, ContentValues.put and map entry iteration; each returns a
 * fresh object or works on the one passed in.
 */
package app.support;

import android.content.ContentValues;
import java.util.Iterator;
import java.util.Map;

public final class CommonHelpers {
    private CommonHelpers() {}

    public static StringBuilder newBuilder() {
        return new StringBuilder();
    }

    public static IllegalArgumentException illegalArgument(String message) {
        return new IllegalArgumentException(message);
    }

    public static void putLong(ContentValues values, String key, long value) {
        values.put(key, value);
    }

    public static Iterator entriesIterator(Map map) {
        return map.entrySet().iterator();
    }

    public static Iterator entrySetIterator(Map map) {
        return map.entrySet().iterator();
    }

    public static String appendAndBuild(String first, String second, StringBuilder builder) {
        // The builder keeps what it already held: a builder holding "a" given ("b", "c") returns
        // "abc".
        return builder.append(first).append(second).toString();
    }
}
