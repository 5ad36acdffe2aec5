package app.support;

import android.graphics.Rect;
import android.os.Bundle;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.meta.spatial.core.AttributePrimitive;
import com.meta.spatial.core.Vector3;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONException;
import org.json.JSONObject;

/** Collection and exception helpers. */
public final class CollectionUtils {
    private CollectionUtils() {}

    public static RuntimeException wrapThrowable(Throwable throwable) {
        return throwable instanceof RuntimeException ? (RuntimeException) throwable : new RuntimeException(throwable);
    }

    public static ArrayList<Object> newArrayList(int capacity) {
        return new ArrayList<>(capacity);
    }

    public static Bundle newBundle() {
        return new Bundle();
    }

    public static <K, V> Map<K, V> newMap() {
        return new LinkedHashMap<>();
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }

    public static Object newLock() {
        return new Object();
    }

    public static AtomicBoolean newAtomicBoolean(boolean initialValue) {
        return new AtomicBoolean(initialValue);
    }

    public static IllegalStateException illegalState(String message) {
        return new IllegalStateException(message);
    }

    public static File childFile(File parent, String name) {
        return new File(parent, name);
    }

    public static <T> WeakReference<T> weakReference(T referent) {
        return new WeakReference<>(referent);
    }

    public static RuntimeException wrapException(Exception exception) {
        return wrapThrowable(exception);
    }

    public static WritableNativeMap newWritableMap() {
        return new WritableNativeMap();
    }

    public static Set<String> newSetOf(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    public static ReadableType getType(ReadableMap map, String key) {
        return map.getType(key);
    }

    public static <T> ArrayList<T> copyOf(Collection<T> values) {
        return new ArrayList<>(values);
    }

    public static JSONObject newJsonObject() {
        return new JSONObject();
    }

    public static AssertionError createError(String message) {
        return new AssertionError(message);
    }

    public static File resolveChild(File parent, String child) {
        return new File(parent, child);
    }

    public static JSONObject parseJson(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static <K, V> LinkedHashMap<K, V> newLinkedMap() {
        return new LinkedHashMap<>();
    }

    public static <T> ArrayList<T> newArrayList(Collection<? extends T> items) {
        return new ArrayList<>(items);
    }

    public static Rect newRect() {
        return new Rect();
    }

    public static RuntimeException newException(String message) {
        return new RuntimeException(message);
    }

    public static <T> WeakReference<T> createWeakReference(T value) {
        return new WeakReference<>(value);
    }

    /** Moves {@code from} toward {@code to} by {@code ratio}. */
    public static float interpolate(float to, float from, float ratio) {
        return from + ratio * (to - from);
    }

    public static Vector3 vector3Of(float x, float y, float z) {
        return new Vector3(x, y, z);
    }

    public static int intTypeOrdinal() {
        return AttributePrimitive.INT.ordinal();
    }

    public static RuntimeException wrap(Throwable throwable) {
        return wrapThrowable(throwable);
    }

    public static long asLong(Object value) {
        return ((Number) value).longValue();
    }

    public static WritableNativeMap newWritableMap(String name, int flags) {
        return new WritableNativeMap();
    }

    public static String recentActivityType() {
        return "recent_activity";
    }

    public static JSONObject parseJsonObject(String json) throws JSONException {
        return new JSONObject(json);
    }

    /** Booleans, enums and ints are all stored as INT attributes. */
    public static int defaultAttributeType() {
        return AttributePrimitive.INT.ordinal();
    }

    public static Vector3 vector3(float x, float y, float z) {
        return new Vector3(x, y, z);
    }
}
