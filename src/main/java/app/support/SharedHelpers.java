/*
 * Wraps one-line platform and library calls used across the app: collection, builder and exception
 * factories, a 2x2 determinant, the main thread, a blocking binder call and two React Native
 * accessibility props. None of the methods keeps state between calls.
 */
package app.support;

import com.facebook.react.bridge.DynamicFromObject;
import com.facebook.react.uimanager.BaseViewManager;
import android.view.View;
import android.content.ContentValues;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import android.content.Context;

/** String builder helpers. */
public final class SharedHelpers {
    private SharedHelpers() {}

    public static StringBuilder newStringBuilder() {
        return new StringBuilder();
    }

    public static <T> ArrayList<T> newArrayList() {
        return new ArrayList<>();
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }

    public static IllegalArgumentException illegalArgument(String message) {
        return new IllegalArgumentException(message);
    }

    public static void putLongValue(ContentValues values, String key, long value) {
        values.put(key, value);
    }

    /**
     * The returned map can't be changed; SingleEntryMaps.mapOfOne gives one the caller can still
     * add to.
     */
    public static <K, V> Map<K, V> singletonMapOf(K key, V value) {
        return Collections.singletonMap(key, value);
    }

    /** a11 * a22 - a12 * a21. */
    public static float determinant2x2(float a11, float a22, float a12, float a21) {
        // Arguments come in diagonal order first, so for the rows (1, 2) and (3, 4) the call is
        // determinant2x2(1, 4, 2, 3), giving 1*4 - 2*3 = -2.
        return a11 * a22 - a12 * a21;
    }

    public static IllegalStateException illegalState(String message) {
        return new IllegalStateException(message);
    }

    /** Appends the prefix and returns the value to append after it. */
    public static Object appendPrefix(String prefix, StringBuilder builder, Object value) {
        // Only the prefix is appended; value comes back unchanged for the caller to append next.
        builder.append(prefix);
        return value;
    }

    private static final SharedHelpers INSTANCE = new SharedHelpers();

    public static SharedHelpers getInstance() {
        return INSTANCE;
    }

    public static Thread mainThread() {
        return Looper.getMainLooper().getThread();
    }

    /** A two-way binder call; false when the remote does not know the code. */
    public static boolean transactBinder(IBinder binder, Parcel data, Parcel reply, int code) throws RemoteException {
        // Flags 0 makes this a blocking two-way call, so reply is filled before it returns; a
        // RemoteException from the remote side reaches the caller.
        return binder.transact(code, data, reply, 0);
    }

    /** The accessibility actions prop type; returns the array type name. */
    public static String putAccessibilityArray(Map<String, String> props) {
        props.put("accessibilityActions", "Array");
        return "Array";
    }

    /** accessibilityLabelledBy: one nativeID or a list of them. */
    @SuppressWarnings("unchecked")
    public static void applyProp(View view, BaseViewManager manager, Object value) {
        // DynamicFromObject lets the manager read value as either a string or an array, the two
        // shapes the prop accepts.
        manager.setAccessibilityLabelledBy(view, new DynamicFromObject(value));
    }

    /** Appends a key and the '=' that separates it from its value. */
    public static void appendTo(String key, StringBuilder builder) {
        builder.append(key).append('=');
    }

    public static Context asContext(Object value) {
        // A null value passes the cast and comes back null; any other non-Context value throws
        // ClassCastException.
        return (Context) value;
    }

    public static <A, B> kotlin.Pair<A, B> kotlinPairOf(A first, B second) {
        return new kotlin.Pair<>(first, second);
    }

    public static NullPointerException nullPointerError(String message) {
        return new NullPointerException(message);
    }
}
