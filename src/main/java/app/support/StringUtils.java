/*
 * Collects stateless static helpers for string building, map iteration, main-thread handlers and
 * executors, flag and bit tests, view prop type tables and spatial runtime filter conditions.
 * Helpers that take a StringBuilder mutate it, so earlier content stays in front of what they
 * append. The filter helpers append a value to a FilterNode's shared condition data and point an
 * info record at the new index, so they must be called in the order the values are to be stored.
 */
package app.support;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.meta.spatial.core.AttributePrimitive;
import com.meta.spatial.core.ComponentBase;
import com.meta.spatial.core.ComponentCompanion;
import com.meta.spatial.core.ComponentRegistration;
import com.meta.spatial.core.FilterFunctionInfo;
import com.meta.spatial.core.FilterNode;
import com.meta.spatial.core.SendRate;
import com.meta.spatial.core.Vector3;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import kotlin.Pair;
import kotlin.jvm.internal.ReflectionFactory;

/** String and value helpers called as StringUtils.x(..). */
public final class StringUtils {
    private StringUtils() {}

    public static boolean isNull(Object value) {
        return value == null;
    }

    public static StringBuilder concat(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    /**
     * The iterator walks the live entry set, so removing through it removes from the map wherever
     * the map supports removal.
     */
    public static <K, V> Iterator<Map.Entry<K, V>> entryIterator(Map<K, V> map) {
        return map.entrySet().iterator();
    }

    public static void appendTo(StringBuilder builder, Object value) {
        builder.append(value);
    }

    /**
     * Each call makes a new Handler on the main looper; tasks posted to it run on the main thread
     * in posting order.
     */
    public static Handler newHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * The second value is appended in its string form, so null gives "null"; the builder keeps
     * everything appended.
     */
    public static String concat(String first, Object second, StringBuilder builder) {
        return builder.append(first).append(second).toString();
    }

    public static String finishColumn(String column, String suffix, StringBuilder builder) {
        return builder.append(column).append(suffix).toString();
    }

    public static StringBuilder startCreateTable(String start) {
        return new StringBuilder(start);
    }

    /** The path of a URI, e.g. "/downloads/12" for "content://a/downloads/12". */
    public static String toPath(String uri) {
        // Uri.parse does no checking; an opaque URI such as "mailto:x" has no path, and getPath
        // then returns null.
        return Uri.parse(uri).getPath();
    }

    public static <K, V> Iterator<Map.Entry<K, V>> entryIteratorOf(Map<K, V> map) {
        return map.entrySet().iterator();
    }

    public static boolean hasTokenCache(TokenCache cache) {
        return cache != null;
    }

    /** Runs tasks on the main thread. */
    public static Executor mainExecutor() {
        // Tasks go through this handler, so each one runs on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        // execute posts to the main-looper handler and drops post's boolean, so even a call made
        // on the main thread only queues the task for a later turn.
        return handler::post;
    }

    /** Stores Pair(first, second) under key. */
    @SuppressWarnings("unchecked")
    public static <K, V> void putPair(Object first, Object second, K key, Map<K, V> map) {
        // The cast is unchecked, so the map's value type must accept a Pair; otherwise the failure
        // shows up later, where a value is read as V.
        map.put(key, (V) new Pair<>(first, second));
    }

    public static float dot(Vector3 a, Vector3 b) {
        // For example, (1,2,3) with (4,5,6) gives 4 + 10 + 18 = 32; a result of 0 means the
        // vectors are perpendicular or one of them is zero.
        return a.getX() * b.getX() + a.getY() * b.getY() + a.getZ() * b.getZ();
    }

    public static FilterFunctionInfo createFunctionInfo(AttributePrimitive type, int attrId) {
        // The primitive's ordinal is used as the type code, so reordering AttributePrimitive's
        // constants would change the code each info carries.
        return new FilterFunctionInfo(type.ordinal(), attrId, 0, -1, -1);
    }

    public static FilterFunctionInfo attributeInfo(AttributePrimitive type, int attrId) {
        return createFunctionInfo(type, attrId);
    }

    /** Sets the comparison and appends the value to the builder's float values. */
    public static void setFloatCondition(FilterNode node, float value, int condition) {
        FilterFunctionInfo info = node.getInfo();
        // The node's own info is changed in place; no new info is made.
        info.setConditionId(condition);
        // The index is the float list's size before the add, so it points at the value added next;
        // with two floats stored it is 2, and the new value lands at index 2. Reading the size
        // after the add would point one past it.
        info.setValueIndex(node.getFilterBuilder().getConditionData().getFloatValues().size());
        node.getFilterBuilder().getConditionData().getFloatValues().add(value);
    }

    public static void applyPoseCondition(FilterNode node, float value, int condition) {
        setFloatCondition(node, value, condition);
    }

    /** Appends the value to the builder's long values and points info at it. */
    public static void setLongValue(FilterFunctionInfo info, FilterNode node, long value) {
        // Uses the same indexing as setFloatCondition but on the long list, and leaves the
        // condition id as it is.
        info.setValueIndex(node.getFilterBuilder().getConditionData().getLongValues().size());
        node.getFilterBuilder().getConditionData().getLongValues().add(value);
    }

    public static void addLongCondition(FilterFunctionInfo info, FilterNode node, long value) {
        setLongValue(info, node, value);
    }

    public static Handler createMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Any nonzero value counts as set, negatives included, so -1 gives true.
     */
    public static boolean isSetFlag(int flag) {
        return flag != 0;
    }

    public static StringBuilder newStringBuilder(String text) {
        return new StringBuilder(text);
    }

    /** Appends separator and text to builder; the builder's text. */
    public static String appendToString(String separator, String text, StringBuilder builder) {
        return builder.append(separator).append(text).toString();
    }

    /**
     * Throws NoSuchElementException when the iterator has no entries left.
     */
    public static <K, V> V nextEntryValue(Iterator<Map.Entry<K, V>> iterator) {
        return iterator.next().getValue();
    }

    public static String appendTwo(String prefix, String value, StringBuilder builder) {
        return builder.append(prefix).append(value).toString();
    }

    /** The React context a view was made in. */
    public static com.facebook.react.bridge.ReactContext getReactContext(android.view.View view) {
        // The cast throws ClassCastException when the view's context is not itself a ReactContext,
        // for example a wrapper around one.
        return (com.facebook.react.bridge.ReactContext) view.getContext();
    }

    /** The two parts appended to the builder, as one string. */
    public static String buildPath(String first, String second, StringBuilder builder) {
        return builder.append(first).append(second).toString();
    }

    /**
     * Each put maps a prop name to its type name and replaces any entry already stored under that
     * name.
     */
    public static void putScrollViewTypes(Map<String, String> props) {
        props.put("scrollPerfTag", "String");
        props.put("scrollsChildToFocus", "boolean");
        props.put("sendMomentumEvents", "boolean");
        props.put("shadowColor", "Color");
    }

    /** A JS color as an int; no color is transparent. */
    public static int resolveColor(View view, Object value) {
        // An explicit transparent color also gives 0, so callers cannot tell it apart from no
        // color.
        Integer color = ColorResolver.resolveColor(view, value);
        return color == null ? 0 : color;
    }

    public static void putType(String name, String type, Map<String, String> props) {
        props.put(name, type);
    }

    /** The radius prop name (a number), the border width and the box shadow. */
    public static void putBoxShadowTypes(String name, Map<String, String> props) {
        props.put(name, "number");
        props.put("borderWidth", "number");
        props.put("boxShadow", "BoxShadow");
    }

    /** The named prop with its type, and the filter prop. */
    public static void putWithFilterType(String name, String type, Map<String, String> props) {
        props.put(name, type);
        props.put("filter", "Array");
    }

    /** A length of the JS side; NaN (unset) is null. */
    public static Float toLengthValue(float value) {
        // Any NaN becomes null, not only an unset length; every other float is boxed as it is.
        return Float.isNaN(value) ? null : value;
    }

    public static boolean checkBothNotNull(Object first, Object second) {
        return first != null && second != null;
    }

    public static ComponentRegistration createRegistration(
            ComponentCompanion companion, SendRate rate, Class<? extends ComponentBase> clazz, ReflectionFactory factory) {
        // The KClass comes from the runtime's own reflection, the one `X::class` uses, so the
        // component manager finds the class under the key its callers use.
        return new ComponentRegistration(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(clazz), companion, rate);
    }

    public static boolean isSameType(Object value, Object other) {
        // Compares exact runtime classes, so an instance of a subclass is not the same type, and a
        // null argument throws NullPointerException.
        return value.getClass() == other.getClass();
    }

    public static String appendWithInt(String prefix, StringBuilder builder, int value) {
        return builder.append(prefix).append(value).toString();
    }

    public static String appendLines(String first, String second, StringBuilder builder) {
        return builder.append(first).append(second).toString();
    }

    public static String buildMessage(String prefix, StringBuilder builder, int value) {
        return builder.append(prefix).append(value).toString();
    }

    public static String concatWithInt(String prefix, StringBuilder builder, int value) {
        return builder.append(prefix).append(value).toString();
    }

    /** A stored SQLite flag: any nonzero value is true. */
    public static boolean toBoolean(int value) {
        // Any nonzero stored value counts as true, so 2 and -1 both give true.
        return value != 0;
    }

    public static StringBuilder buildMessage(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    /** Logs a message about to be sent to a messenger; true when it was logged. */
    public static boolean isLoggable(Object target, android.os.Message msg) {
        // The message is logged at verbose level on every call and the result is always true, so
        // it never stops a send.
        android.util.Log.v("ActivityUIPlayerService", "Sending message " + msg.what + " to " + target);
        return true;
    }

    /** The name, then the text, then the number: "UI Messenger is dead, ...: 13". */
    public static String joinWithInt(String text, String name, int value) {
        return name + text + value;
    }

    public static String normalize(Object value) {
        // Null becomes the four-letter string "null", never a null reference.
        return String.valueOf(value);
    }

    /** Whether every bit of {@code bits} is set in {@code value}. */
    public static boolean hasBits(int value, int bits) {
        // Value 0b0110 with bits 0b0010 gives true, but with 0b0011 gives false; bits 0 always
        // gives true.
        return (value & bits) == bits;
    }

    /** A handler of the main thread. */
    public static Handler createHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static boolean isNonZero(int value) {
        return value != 0;
    }
}
