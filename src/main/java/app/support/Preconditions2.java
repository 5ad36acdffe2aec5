/*
 * Stateless static helpers that work only on their arguments: string building where null parts
 * print as the text null, FilterBuilder bookkeeping, quaternion products and rotations,
 * SpatialLogger calls, native-order buffers, null checks that throw or return the exception, and
 * prop-type tables that fill a caller's name-to-type map. The table methods overwrite any type a
 * name already had, so the last call for a name decides its type.
 */
package app.support;

import android.net.Uri;
import com.meta.spatial.core.FilterBuilder;
import com.meta.spatial.core.FilterNode;
import com.meta.spatial.core.Quaternion;
import com.meta.spatial.core.SpatialLogger;
import com.meta.spatial.core.Vector3;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.Map;
import kotlin.Pair;
import org.json.JSONArray;
import android.os.Parcel;
import android.os.Parcelable;

/** Object description helpers. */
public final class Preconditions2 {
    private Preconditions2() {}

    public static StringBuilder appendClassName(StringBuilder builder, Object value) {
        // Uses the runtime class, so a subclass instance appends the subclass's simple name, a
        // nested class only its own name (Inner, not Outer$Inner), and null throws
        // NullPointerException.
        return builder.append(value.getClass().getSimpleName());
    }

    public static String appendUri(Uri uri, String prefix, StringBuilder builder) {
        // The caller's builder keeps the appended text, and its whole content comes back, not only
        // prefix and uri; a null uri appends the text null.
        return builder.append(prefix).append(uri).toString();
    }

    public static StringBuilder joinPath(String first, String separator, String last) {
        return new StringBuilder(first).append(separator).append(last);
    }

    public static StringBuilder buildKey(Object first, Object second, Object third) {
        // Each argument goes through String.valueOf, so (1, "-", null) gives 1-null.
        return new StringBuilder().append(first).append(second).append(third);
    }

    /** Counts the node and makes it the builder's root. */
    public static void attachNode(FilterBuilder builder, FilterNode node) {
        // Size counts the calls: attaching three nodes to a builder of size 0 leaves size 3, with
        // the third node last.
        builder.setSize(builder.getSize() + 1);
        builder.setLastNode(node);
    }

    public static void addNode(FilterBuilder builder, FilterNode node) {
        attachNode(builder, node);
    }

    public static void attachTo(FilterBuilder builder, FilterNode node) {
        attachNode(builder, node);
    }

    /** Hamilton product a * b. */
    public static Quaternion multiplyQuaternion(Quaternion a, Quaternion b) {
        // The first argument is the scalar part. Order matters: with i = (0,1,0,0) and j =
        // (0,0,1,0) as (w,x,y,z), i*j gives k = (0,0,0,1) while j*i gives -k. When composing
        // rotations, a*b applies b first.
        return new Quaternion(
                a.getW() * b.getW() - a.getX() * b.getX() - a.getY() * b.getY() - a.getZ() * b.getZ(),
                a.getW() * b.getX() + a.getX() * b.getW() + a.getY() * b.getZ() - a.getZ() * b.getY(),
                a.getW() * b.getY() - a.getX() * b.getZ() + a.getY() * b.getW() + a.getZ() * b.getX(),
                a.getW() * b.getZ() + a.getX() * b.getY() - a.getY() * b.getX() + a.getZ() * b.getW());
    }

    /** Rotates v by q. */
    public static Vector3 multiplyVector(Quaternion q, Vector3 v) {
        // First comes q times v, with v taken as a quaternion whose scalar is 0: ix, iy and iz are
        // the vector part and iw the scalar part.
        float ix = q.getW() * v.getX() + q.getY() * v.getZ() - q.getZ() * v.getY();
        float iy = q.getW() * v.getY() + q.getZ() * v.getX() - q.getX() * v.getZ();
        float iz = q.getW() * v.getZ() + q.getX() * v.getY() - q.getY() * v.getX();
        float iw = -q.getX() * v.getX() - q.getY() * v.getY() - q.getZ() * v.getZ();
        // Then that product is multiplied by the conjugate of q, keeping only the vector part.
        // q·v·conj(q) is a pure rotation only for a unit q; any other q also scales v by its
        // squared norm. For example, q = (w 0.7071, z 0.7071) turns (1,0,0) into (0,1,0), 90
        // degrees about z.
        return new Vector3(
                ix * q.getW() - q.getX() * iw - q.getZ() * iy + q.getY() * iz,
                iy * q.getW() - q.getY() * iw - q.getX() * iz + q.getZ() * ix,
                iz * q.getW() - q.getZ() * iw - q.getY() * ix + q.getX() * iy);
    }

    public static void log(SpatialLogger.Category category, SpatialLogger.Level level, SpatialLogger logger, String tag, String message) {
        // Arguments are reordered for the logger, level before category, and the attribute map
        // passed is always empty.
        logger.log(level, category, tag, message, Collections.emptyMap());
    }

    /** A direct buffer in native byte order, as the runtime fills it. */
    public static ByteBuffer allocateBuffer(int size) {
        // A new ByteBuffer is big-endian by default; native order makes multi-byte reads match
        // values written by native code on the same device.
        return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
    }

    public static String concatParts(String first, String second, String third) {
        // Plain concatenation, so a null part becomes the text null: ("a", null, "b") gives
        // anullb.
        return first + second + third;
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /**
     * A null is treated as a bad state, not a bad argument, so the exception is
     * IllegalStateException; any other value is returned unchanged.
     */
    public static <T> T checkState(T value, String message) {
        if (value == null) {
            throw new IllegalStateException(message);
        }
        return value;
    }

    public static String appendMessage(Object value, String prefix, StringBuilder builder) {
        return builder.append(prefix).append(value).toString();
    }

    /** The error for an unexpected value: prefix + value. */
    public static IllegalArgumentException badValue(Object value, String prefix, StringBuilder builder) {
        // Only builds the exception; the caller throws it. Text already in the builder leads the
        // message: a builder holding "x: " with prefix "bad " and value 3 gives "x: bad 3".
        return new IllegalArgumentException(appendMessage(value, prefix, builder));
    }

    // Prop types of the scroll view's generated setter, each group in the order of its names.

    public static String putStringPropType(Map<String, String> props) {
        // The returned "String" is the type all four props get here; a later put for one of these
        // names replaces it.
        props.put("accessibilityHint", "String");
        props.put("accessibilityLabel", "String");
        props.put("accessibilityLiveRegion", "String");
        props.put("accessibilityRole", "String");
        return "String";
    }

    public static void putBasePropTypes(Map<String, String> props) {
        props.put("accessibilityCollection", "Map");
        props.put("accessibilityCollectionItem", "Map");
        props.put("accessibilityLabelledBy", "Dynamic");
        props.put("accessibilityState", "Map");
        props.put("accessibilityValue", "Map");
    }

    public static void putColorPropTypes(Map<String, String> props) {
        props.put("borderBottomColor", "Color");
        props.put("borderBottomLeftRadius", "number");
        props.put("borderBottomRightRadius", "number");
        props.put("borderBottomWidth", "number");
        props.put("borderColor", "Color");
        props.put("borderLeftColor", "Color");
        props.put("borderLeftWidth", "number");
        props.put("borderRadius", "number");
        props.put("borderRightColor", "Color");
        props.put("borderRightWidth", "number");
        props.put("borderStyle", "String");
        props.put("borderTopColor", "Color");
        props.put("borderTopLeftRadius", "number");
        props.put("borderTopRightRadius", "number");
        props.put("borderTopWidth", "number");
        props.put("borderWidth", "number");
        props.put("boxShadow", "BoxShadow");
    }

    public static String putBooleanPropType(Map<String, String> props) {
        // Each prop is typed by its value: filter is an "Array", fadingEdgeLength "Dynamic" and
        // endFillColor a "Color". The return value is always "boolean".
        props.put("decelerationRate", "number");
        props.put("disableIntervalMomentum", "boolean");
        props.put("elevation", "number");
        props.put("endFillColor", "Color");
        props.put("fadingEdgeLength", "Dynamic");
        props.put("filter", "Array");
        props.put("importantForAccessibility", "String");
        return "boolean";
    }

    public static void putDirectEventTypes(Map<String, String> props) {
        props.put("maintainVisibleContentPosition", "Map");
        props.put("mixBlendMode", "String");
        props.put("nativeID", "String");
        props.put("nestedScrollEnabled", "boolean");
    }

    /** An event prop and, for a capture prop, the bubbling one it captures. */
    public static void putEventHandlerType(String name, Map<String, String> props) {
        // A capture name also registers its bubbling name: "onPointerMoveCapture" adds
        // "onPointerMove" and itself, both "boolean", while "onPointerMove" adds only itself.
        if (name.endsWith("Capture")) {
            props.put(name.substring(0, name.length() - "Capture".length()), "boolean");
        }
        props.put(name, "boolean");
    }

    public static void putEventPropTypes(Map<String, String> props) {
        // Enter, leave, move, out and over each appear in bubbling and capture form, all typed
        // "boolean"; click is not listed here.
        props.put("onPointerEnter", "boolean");
        props.put("onPointerEnterCapture", "boolean");
        props.put("onPointerLeave", "boolean");
        props.put("onPointerLeaveCapture", "boolean");
        props.put("onPointerMove", "boolean");
        props.put("onPointerMoveCapture", "boolean");
        props.put("onPointerOut", "boolean");
        props.put("onPointerOutCapture", "boolean");
        props.put("onPointerOver", "boolean");
        props.put("onPointerOverCapture", "boolean");
    }

    public static void putStyleEventTypes(Map<String, String> props) {
        props.put("opacity", "number");
        props.put("outlineColor", "Color");
        props.put("outlineOffset", "number");
        props.put("outlineStyle", "String");
        props.put("outlineWidth", "number");
        props.put("overScrollMode", "String");
        props.put("overflow", "String");
        props.put("pagingEnabled", "boolean");
        props.put("persistentScrollbar", "boolean");
        props.put("pointerEvents", "String");
    }

    public static void putLayoutPropTypes(Map<String, String> props) {
        props.put("scaleX", "number");
        props.put("scaleY", "number");
        props.put("screenReaderFocusable", "boolean");
    }

    public static void putPointerPropTypes(Map<String, String> props) {
        props.put("snapToAlignment", "String");
        props.put("snapToEnd", "boolean");
        props.put("snapToInterval", "number");
        props.put("snapToOffsets", "Array");
        props.put("snapToStart", "boolean");
    }

    public static void putNamedPropType(String name, String type, Map<String, String> props) {
        props.put(name, type);
    }

    // JS prop values as the generated setters read them: a number or boolean, else the default.

    public static float toFloatOr(Object value, Object number, float defaultValue) {
        // Any Number subtype is read through floatValue, so Integer 3 gives 3.0f and Double 0.5
        // gives 0.5f; null, a String or any other object gives defaultValue.
        return number instanceof Number ? ((Number) number).floatValue() : defaultValue;
    }

    public static boolean toBooleanOr(Object value, Object bool, boolean defaultValue) {
        // Only a Boolean object counts; null or the string "true" gives defaultValue.
        return bool instanceof Boolean ? (Boolean) bool : defaultValue;
    }

    public static void putLayoutTypes(Map<String, String> props) {
        props.put("accessibilityActions", "Array");
    }

    public static NullPointerException nullPointerError(String name) {
        return new NullPointerException(name);
    }

    // Prop types of the image view's generated setter, each group in the order of its names.

    public static String stringPropType(Map<String, String> props) {
        return putStringPropType(props);
    }

    public static void putDefaultPropTypes(Map<String, String> props) {
        // Shares putBasePropTypes with the scroll view, so an edit there changes both views' prop
        // maps.
        putBasePropTypes(props);
    }

    public static void putBooleanPropType(String name, Map<String, String> props) {
        props.put(name, "boolean");
    }

    public static void putPropType(String name, String type, Map<String, String> props) {
        props.put(name, type);
    }

    public static void putOpaquePropTypes(Map<String, String> props) {
        // Holds the same pointer pairs as putEventPropTypes and the opacity and outline props of
        // putStyleEventTypes, written out again here, so editing a type in those methods leaves
        // this group unchanged.
        props.put("onPointerEnter", "boolean");
        props.put("onPointerEnterCapture", "boolean");
        props.put("onPointerLeave", "boolean");
        props.put("onPointerLeaveCapture", "boolean");
        props.put("onPointerMove", "boolean");
        props.put("onPointerMoveCapture", "boolean");
        props.put("onPointerOut", "boolean");
        props.put("onPointerOutCapture", "boolean");
        props.put("onPointerOver", "boolean");
        props.put("onPointerOverCapture", "boolean");
        props.put("opacity", "number");
        props.put("outlineColor", "Color");
        props.put("outlineOffset", "number");
        props.put("outlineStyle", "String");
        props.put("outlineWidth", "number");
    }

    public static void putLayerPropTypes(Map<String, String> props) {
        props.put("role", "String");
        props.put("rotation", "number");
        props.put("scaleX", "number");
        props.put("scaleY", "number");
        props.put("screenReaderFocusable", "boolean");
    }

    public static float getFloatOr(Object value, Object number, float defaultValue) {
        // Delegates to toFloatOr, so both views read numbers by one rule; getBooleanOr does the
        // same for booleans.
        return toFloatOr(value, number, defaultValue);
    }

    public static boolean getBooleanOr(Object value, Object bool, boolean defaultValue) {
        return toBooleanOr(value, bool, defaultValue);
    }

    public static <A, B, K> Pair<K, Pair<A, B>> attrMetaPair(A type, B name, K key) {
        // Nests as (key, (type, name)): ("number", "opacity", 5) gives (5, ("number", "opacity")).
        return new Pair<>(key, new Pair<>(type, name));
    }

    public static void logMessage(SpatialLogger.Category category, SpatialLogger.Level level, SpatialLogger logger, String tag, String message) {
        log(category, level, logger, tag, message);
    }

    /** A map entry array [key, value] holds its value at index 1; a bare [value] at 0. */
    public static boolean needsIndexOffset(JSONArray entry, String valueType) {
        // Decided by length alone: ["k", 5] gives true, with the value at index 1; [5] gives
        // false, with it at 0; an empty array also gives false.
        return entry.length() > 1;
    }

    public static StringBuilder concat(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    /** A call's interface token, then the caller's window token (null allowed). */
    public static void writeTokenAndParcelable(Parcel parcel, Parcelable token, String descriptor) {
        // The interface token goes first, since the receiving side checks it before reading.
        // writeTypedObject then writes a marker for null or non-null and, for a token, its
        // contents with flag 0.
        parcel.writeInterfaceToken(descriptor);
        parcel.writeTypedObject(token, 0);
    }
}
