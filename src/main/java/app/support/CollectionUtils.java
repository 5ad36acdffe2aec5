/*
 * Static helpers that mostly build a fresh object per call (collections, maps, files, exceptions,
 * React bridge maps, vectors) or test a prop name against a fixed literal, so callers share no
 * state through this class. The exception helpers go through wrapThrowable, which decides whether
 * a throwable is returned or wrapped. A few methods fill a caller's map with prop type names, read
 * enum ordinals or call a method by reflection.
 */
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
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.Pair;
import org.json.JSONException;
import org.json.JSONObject;
import java.lang.reflect.Method;
import java.util.ArrayDeque;

/** Collection and exception helpers. */
public final class CollectionUtils {
    private CollectionUtils() {}

    public static RuntimeException wrapThrowable(Throwable throwable) {
        // A RuntimeException comes back unchanged, so nothing is wrapped twice; anything else,
        // checked exceptions and Errors alike, becomes the cause of a new RuntimeException, e.g.
        // an IOException is wrapped while an IllegalStateException is returned as is.
        return throwable instanceof RuntimeException ? (RuntimeException) throwable : new RuntimeException(throwable);
    }

    public static ArrayList<Object> newArrayList(int capacity) {
        // The capacity only presizes storage: the list starts empty, and a negative capacity
        // throws IllegalArgumentException.
        return new ArrayList<>(capacity);
    }

    public static StringBuilder appendSeparator(StringBuilder builder) {
        // Appends to the given builder and returns that same builder, so calls can be chained.
        return builder.append(": ");
    }

    public static Bundle newBundle() {
        return new Bundle();
    }

    public static <K, V> LinkedHashMap<K, V> newMap() {
        // Iterates in insertion order, unlike newHashMap below, whose order is unspecified.
        return new LinkedHashMap<>();
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }

    public static Object newLock() {
        // Each call gives a distinct object meant only as a monitor for synchronized blocks; code
        // that must exclude each other has to share the same instance.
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
        // Same rule as wrapThrowable: a RuntimeException passes through, a checked exception is
        // wrapped.
        return wrapThrowable(exception);
    }

    public static WritableNativeMap newWritableMap() {
        return new WritableNativeMap();
    }

    public static Set<String> newSetOf(String... values) {
        // Duplicates collapse and order is lost: ("a", "a", "b") gives a set of size two.
        return new HashSet<>(Arrays.asList(values));
    }

    public static ReadableType getType(ReadableMap map, String key) {
        return map.getType(key);
    }

    public static <T> ArrayList<T> copyOf(Collection<T> values) {
        // A shallow copy: the new list can change without touching the source, but the elements
        // themselves are shared.
        return new ArrayList<>(values);
    }

    public static JSONObject newJsonObject() {
        return new JSONObject();
    }

    public static AssertionError createError(String message) {
        // AssertionError is an Error, so catch (Exception e) blocks do not stop it.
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
        // Note the order (to, from, ratio): ratio 0 gives from, 1 gives to, and to=10, from=2,
        // ratio=0.25 gives 2 + 0.25 * 8 = 4; ratios outside 0 to 1 extrapolate.
        return from + ratio * (to - from);
    }

    public static Vector3 vector3Of(float x, float y, float z) {
        return new Vector3(x, y, z);
    }

    public static int intTypeOrdinal() {
        // An enum ordinal, so the number follows the declaration order of AttributePrimitive.
        return AttributePrimitive.INT.ordinal();
    }

    public static RuntimeException wrap(Throwable throwable) {
        return wrapThrowable(throwable);
    }

    public static long asLong(Object value) {
        // The value must be a Number or a ClassCastException follows; fractions are truncated, so
        // a Double 2.9 gives 2.
        return ((Number) value).longValue();
    }

    public static WritableNativeMap newWritableMap(String name, int flags) {
        return new WritableNativeMap();
    }

    public static String recentActivityType() {
        return "recent_activity";
    }

    public static <T> java.util.LinkedHashSet<T> newLinkedHashSet() {
        return new java.util.LinkedHashSet<>();
    }

    /** The border radius props, which delegates set as one float. */
    public static boolean isFloatPropKey(String propName) {
        // "borderRadius" and "borderTopLeftRadius" match, "borderWidth" does not; the test is
        // case-sensitive and a null name throws NullPointerException.
        return propName.startsWith("border") && propName.endsWith("Radius");
    }

    public static Pair pairOf(Object first, Object second) {
        // A raw Pair: the element types are lost, so callers cast what they read back.
        return new Pair<>(first, second);
    }

    public static JSONObject parseJsonObject(String json) throws JSONException {
        return new JSONObject(json);
    }

    // Prop names matched by the generated prop setters ($$PropsSetter).
    public static boolean isTranslateXKey(String key) {
        // Calling equals on the literal makes a null key return false instead of throwing; matches
        // are exact and case-sensitive, and every check below follows the same rule.
        return "translateX".equals(key);
    }

    public static boolean isTranslateYKey(String key) {
        return "translateY".equals(key);
    }

    public static boolean isOpacityKey(String key) {
        return "opacity".equals(key);
    }

    public static boolean isScaleXKey(String key) {
        return "scaleX".equals(key);
    }

    public static boolean isScaleYKey(String key) {
        return "scaleY".equals(key);
    }

    public static boolean isTestIdKey(String key) {
        return "testID".equals(key);
    }

    public static boolean isTransformKey(String key) {
        return "transform".equals(key);
    }

    public static boolean isBackgroundColorKey(String key) {
        return "backgroundColor".equals(key);
    }

    public static boolean isBorderRadiusKey(String key) {
        return "borderRadius".equals(key);
    }

    public static boolean isTranslateXProp(String key) {
        // Matches the same literal as isTranslateXKey and isTranslateX; the three groups accept
        // identical names.
        return "translateX".equals(key);
    }

    public static boolean isTranslateYProp(String key) {
        return "translateY".equals(key);
    }

    public static boolean isOpacityProp(String key) {
        return "opacity".equals(key);
    }

    public static boolean isScaleXProp(String key) {
        return "scaleX".equals(key);
    }

    public static boolean isScaleYProp(String key) {
        return "scaleY".equals(key);
    }

    public static boolean isTestIdProp(String key) {
        return "testID".equals(key);
    }

    public static boolean isTransformProp(String key) {
        return "transform".equals(key);
    }

    public static boolean isBackgroundColorProp(String key) {
        return "backgroundColor".equals(key);
    }

    public static boolean isBorderRadiusProp(String key) {
        return "borderRadius".equals(key);
    }

    public static boolean isTranslateX(String key) {
        return "translateX".equals(key);
    }

    public static boolean isTranslateY(String key) {
        return "translateY".equals(key);
    }

    public static boolean isOpacity(String key) {
        return "opacity".equals(key);
    }

    public static boolean isScaleX(String key) {
        return "scaleX".equals(key);
    }

    public static boolean isScaleY(String key) {
        return "scaleY".equals(key);
    }

    public static boolean isTestId(String key) {
        return "testID".equals(key);
    }

    public static boolean isTransform(String key) {
        return "transform".equals(key);
    }

    public static boolean isBackgroundColor(String key) {
        return "backgroundColor".equals(key);
    }

    public static UnsupportedOperationException unsupportedException(String message) {
        return new UnsupportedOperationException(message);
    }

    /** Image props up to the top-left radius; returns the number type name. */
    public static String floatPropType(Map<String, String> props) {
        // Each put replaces any value already under the key, and the map must accept puts, since
        // an unmodifiable one throws UnsupportedOperationException; the return value is always
        // "number".
        props.put("backgroundColor", "Color");
        props.put("blurRadius", "number");
        props.put("borderBottomLeftRadius", "number");
        props.put("borderBottomRightRadius", "number");
        props.put("borderColor", "Color");
        props.put("borderRadius", "number");
        props.put("borderTopLeftRadius", "number");
        return "number";
    }

    /** borderRadius and its corner forms (borderTopLeftRadius, ...). */
    public static boolean isRadiusProperty(String name) {
        // The same test as isFloatPropKey, so both accept exactly the same names.
        return name.startsWith("border") && name.endsWith("Radius");
    }

    /** Booleans, enums and ints are all stored as INT attributes. */
    public static int defaultAttributeType() {
        return AttributePrimitive.INT.ordinal();
    }

    public static Vector3 vector3(float x, float y, float z) {
        return new Vector3(x, y, z);
    }

    /** "id WxH bitrate" of a format, for decision logs. */
    public static String toLogString(Format2 format) {
        // An id "v1" at 1920 by 1080 with bitrate 5000000 gives "v1 1920x1080 5000000".
        return format.id + " " + format.width + "x" + format.height + " " + format.bitrate;
    }

    public static <T> java.util.HashSet<T> newHashSet() {
        return new java.util.HashSet<>();
    }

    public static <T> AbstractCollection<T> newCollection() {
        // A HashSet behind the AbstractCollection type: adding a duplicate has no effect and
        // iteration order is unspecified.
        return new HashSet<>();
    }

    public static File resolveFile(File parent, String child) {
        return new File(parent, child);
    }

    public static IllegalArgumentException newIllegalArgumentException(String message) {
        return new IllegalArgumentException(message);
    }

    public static java.util.concurrent.atomic.AtomicBoolean atomicBoolean(boolean value) {
        return new java.util.concurrent.atomic.AtomicBoolean(value);
    }

    /** Whether the world type is the mixed reality home. */
    public static boolean isMrHomeType(int worldType) {
        // Compares with the WorldManager constant; any other world type gives false.
        return worldType == horizonos.app.world.WorldManager.WORLD_TYPE_MR_HOME;
    }

    public static Vector3 vectorOf(float x, float y, float z) {
        return new Vector3(x, y, z);
    }

    public static WritableNativeMap newWritableNativeMap() {
        return new WritableNativeMap();
    }

    public static File fileFromPath(String path) {
        // Creating a File never touches the disk, so a missing path is not an error here.
        return new File(path);
    }

    public static byte[] toBytes(String text) {
        // Encodes as UTF-8 whatever the platform default, so "é" gives two bytes.
        return text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    public static RuntimeException newRuntimeException(String message, Throwable cause) {
        // Keeps the cause, so its stack trace appears under the new message.
        return new RuntimeException(message, cause);
    }

    public static <T> java.lang.ref.WeakReference<T> weakRef(T referent) {
        return new java.lang.ref.WeakReference<>(referent);
    }

    /** Calls a static method (a null receiver) with the given arguments. */
    public static Object invokeMethod(Method method, Object[] args) throws ReflectiveOperationException {
        // Method.invoke wraps anything the method throws in InvocationTargetException; an instance
        // method given this null receiver throws NullPointerException.
        return method.invoke(null, args);
    }

    public static <T> ArrayDeque<T> newDeque() {
        // ArrayDeque rejects null elements with NullPointerException.
        return new ArrayDeque<>();
    }

    public static WritableNativeMap newNativeMap() {
        return new WritableNativeMap();
    }
}
