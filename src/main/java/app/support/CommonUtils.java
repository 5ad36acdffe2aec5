/*
 * Stateless helpers: string and stream wrappers, map and JSON puts, React prop readers, Parcel and
 * Binder calls, and color and density math. Most wrap one library call; those with rules of their
 * own are the prop readers, which give null for an absent or null key, the Binder call, which
 * reads the reply's exception header, and mapOfPairs, which pairs up its varargs.
 */
package app.support;

import android.content.Context;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import com.meta.spatial.core.IntAttribute;
import com.meta.spatial.runtime.SamplerConfig;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

/** Small shared helpers. */
public final class CommonUtils {
    private CommonUtils() {}

    public static boolean trueValue() {
        return true;
    }

    public static boolean isNonZero(int value) {
        return value != 0;
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** Creates the directory and its parents when missing. */
    public static void ensureDirectory(File dir) {
        // An existing directory is left alone; otherwise mkdirs creates every missing parent in
        // one call.
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    public static <K, V> Map.Entry<K, V> nextEntry(Iterator<? extends Map.Entry<K, V>> entries) {
        return entries.next();
    }

    public static BufferedReader wrapReader(InputStream in) {
        // Decodes as UTF-8 whatever the platform default; the buffer allows readLine.
        return new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    public static void putLong(String key, Map map, long value) {
        map.put(key, value);
    }

    public static String appendIntToString(StringBuilder builder, int value) {
        return builder.append(value).toString();
    }

    public static Uri.Builder newContentUriBuilder() {
        return new Uri.Builder().scheme("content");
    }

    /** Puts value.toString() under key. */
    public static void putStringField(Object value, String key, JSONObject json) throws JSONException {
        // The value is stored as text, so 5 becomes "5"; a null value throws NullPointerException.
        json.put(key, value.toString());
    }

    public static <A, B> Pair<A, B> makePair(A first, B second) {
        return Pair.create(first, second);
    }

    public static <T> T getFirstElement(List<T> list) {
        // Gives null both for an empty list and for a null first element.
        return list.isEmpty() ? null : list.get(0);
    }

    public static void putLongValue(String key, Map<String, Long> map, long value) {
        map.put(key, value);
    }

    /** The attribute's value, after the recycled and stale-component checks. */
    public static int getIntAttributeValue(IntAttribute attribute) {
        // Both checks run before the read, the recycled one first, then the stale one.
        attribute.checkIfComponentIsRecycled();
        attribute.checkIfComponentIsOld();
        return attribute.getValue();
    }

    /** Packs 8-bit channels as an ARGB int: alpha (already shifted) | r << 16 | g << 8 | b. */
    public static int packChannels(int b, int alpha, int g, int r) {
        // Note the parameter order; with alpha 0xFF000000, r 0x12, g 0x34 and b 0x56 the result is
        // 0xFF123456, and a channel above 255 would spill into its neighbour.
        return alpha | (r << 16) | (g << 8) | b;
    }

    /** A parcelable written after a presence flag (0 = null). */
    public static <T> T readNullableParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        // Reads the int flag first, so the writer must have written the flag before the object;
        // any non-zero flag means present.
        return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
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

    /** The context of a view made for a React surface; throws for any other view. */
    public static com.facebook.react.uimanager.ThemedReactContext requireThemedContext(android.view.View view) {
        return (com.facebook.react.uimanager.ThemedReactContext) view.getContext();
    }

    /** A map's int (a color, say), or null when the key is missing or null. */
    public static Integer getIntProp(com.facebook.react.bridge.ReadableMap map, String key) {
        // Going through long keeps the low 32 bits: 4278190080.0 becomes -16777216 (0xFF000000),
        // whereas casting the double straight to int would clamp to Integer.MAX_VALUE; fractions
        // are truncated.
        return map.hasKey(key) && !map.isNull(key) ? (int) (long) map.getDouble(key) : null;
    }

    public static Boolean getBooleanProp(com.facebook.react.bridge.ReadableMap map, String key) {
        // Checking hasKey and isNull first makes an absent or null prop return null rather than
        // throw.
        return map.hasKey(key) && !map.isNull(key) ? map.getBoolean(key) : null;
    }

    /** The context a React view was made with (its surface's ThemedReactContext). */
    public static Context getNonNullContext(View view) {
        return view.getContext();
    }

    public static <K, V> Iterator<Map.Entry<K, V>> entryIterator(Map<K, V> map) {
        return map.entrySet().iterator();
    }

    /** The value of the iterator's next map entry. */
    public static Object nextValue(Iterator<?> entries) {
        return ((Map.Entry<?, ?>) entries.next()).getValue();
    }

    public static int dpToPx(int dp, float density) {
        // Math.round rounds halves up: 3 dp at density 2.625 is 7.875, giving 8.
        return Math.round(dp * density);
    }

    /** Throws when called off the main (UI) thread. */
    public static void assertOnUiProcess() {
        // A thread without a looper gets null from myLooper, so it throws too.
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            throw new IllegalStateException("Expected to run on the UI thread");
        }
    }

    public static void putRenderPropTypes(Map<String, String> props) {
        // put replaces earlier entries, so later calls win for the same prop name.
        props.put("removeClippedSubviews", "boolean");
        props.put("renderToHardwareTextureAndroid", "boolean");
        props.put("role", "String");
        props.put("rotation", "number");
    }

    public static void putBasicPropTypes(Map<String, String> props) {
        props.put("mixBlendMode", "String");
        props.put("nativeID", "String");
    }

    public static Context getContext(View view) {
        return view.getContext();
    }

    /** A controls event taken from the queue; it must be one. */
    public static void bindEvent(Object view, Object event) {
        java.util.Objects.requireNonNull(event, "event");
    }

    public static void appendViewId(View view, StringBuilder builder) {
        builder.append(view.getId());
    }

    public static <K, V> Map<K, V> defaultMap() {
        // The empty map is immutable; putting into it throws UnsupportedOperationException.
        return Collections.emptyMap();
    }

    /** A sampler with the default filters and address modes. */
    public static SamplerConfig defaultSamplerConfig(Object unused, int defaults) {
        return new SamplerConfig();
    }

    public static String substringFrom(String text, int start) {
        // Unlike substringAfter, the character at start is kept; start equal to the length gives
        // an empty string.
        return text.substring(start);
    }

    /** Transaction 101, rethrowing an exception the remote side wrote into the reply. */
    public static BufferedReader newBufferedReader(InputStream in) {
        return wrapReader(in);
    }

    /** The first call of a VR shell IPC interface; rethrows what the remote side reports. */
    public static void transactAndReadException(android.os.IBinder binder, android.os.Parcel data,
            android.os.Parcel reply) {
        try {
            // Flags 0 make a blocking call that waits for the reply.
            binder.transact(101, data, reply, 0);
        } catch (android.os.RemoteException e) {
            // A RemoteException, such as from a dead remote process, surfaces as an unchecked
            // RuntimeException.
            throw new RuntimeException(e);
        }
        // readException must read the reply first, since the remote side writes its status header
        // before any result; a reported exception is rethrown here.
        reply.readException();
    }

    /** A map of key, value, key, value... in order. */
    public static java.util.Map<String, String> mapOfPairs(String... keysAndValues) {
        java.util.Map<String, String> map = new java.util.LinkedHashMap<>();
        // Stops before an odd last key, so ("a", "1", "b") gives {a=1}; a repeated key keeps its
        // first position but takes the later value.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
