/*
 * A grab bag of one-line statics that callers use in place of inline code: list and map lookups,
 * unboxing and casts, bundle and Message building, dirty marks for spatial attributes, a dimension
 * lookup and background execution. None keeps state; each result comes straight from the argument
 * it wraps.
 */
package app.support;

import android.content.ContentValues;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import com.facebook.react.bridge.ReadableMap;
import com.meta.spatial.core.PoseAttribute;
import com.meta.spatial.core.Vector4Attribute;
import com.meta.spatial.core.WatchedPose;
import com.meta.spatial.core.WatchedVector4;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import kotlin.Pair;

/** Static helpers named as their callers name them (AsyncUtils.kt holds others). */
public final class AsyncUtils {
    private AsyncUtils() {}

    /** Puts the int into the bundle and returns a message of type what carrying it. */
    public static Message messageWithExtra(Bundle bundle, String key, int value, int what) {
        // The given bundle itself is changed before it is attached, so the caller's bundle gains
        // the key.
        bundle.putInt(key, value);
        // No target handler is set; whatever sends the message supplies one.
        Message message = Message.obtain(null, what);
        message.setData(bundle);
        return message;
    }

    public static <T> T getAt(List<T> list, int index) {
        return list.get(index);
    }

    public static Iterator<String> keyIterator(BaseBundle bundle) {
        return bundle.keySet().iterator();
    }

    public static Long zeroBytes() {
        return 0L;
    }

    public static void putColumnValue(ContentValues values, DownloadColumn column, String value) {
        values.put(column.toString(), value);
    }

    public static Pair<Float, Float> floatPair(float x, float y) {
        return new Pair<>(x, y);
    }

    public static <T> List<T> getList(String key, Map<String, List<T>> map) {
        return map.get(key);
    }

    /** Reports an edit of a watched pose to the attribute that still holds it. */
    public static void markPoseDirty(WatchedPose pose) {
        // When get() yields null, the edit is dropped without error.
        PoseAttribute attribute = pose.getAttributeRef().get();
        if (attribute != null) {
            attribute.markDirty(pose);
        }
    }

    public static void markVector4Dirty(WatchedVector4 vector) {
        Vector4Attribute attribute = vector.getAttributeRef().get();
        if (attribute != null) {
            attribute.markDirty(vector);
        }
    }

    public static <K, V> V lookup(K key, Map<K, V> map) {
        return map.get(key);
    }

    /** Whether the preloaded source may be cached. */
    public static boolean checkFlag(PreloadRequest request) {
        return request.cacheable;
    }

    /** Height of the system status bar in dp, 0 when the system has none. */
    public static float getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // getIdentifier returns 0 for a missing resource, which is the case the 0f branch covers.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Pixels over density give dp: 63 px at density 2.625 is 24 dp.
        return id == 0 ? 0f : resources.getDimensionPixelSize(id) / resources.getDisplayMetrics().density;
    }

    /** The map's number at key when present (present != 0), else 0. */
    public static double readDoubleOrZero(ReadableMap map, String key, int present) {
        // present acts as a boolean flag; with 0 the map is never read, so a missing key cannot
        // throw.
        return present != 0 ? map.getDouble(key) : 0.0;
    }

    /** The view no longer hears its visibility. */
    public static void unregisterViewTracker(View view) {
        ViewCallbackLookup.unregister(view);
    }

    /** Runs the task on a background thread. */
    public static void runAsync(Runnable task) {
        // Runs on the shared ForkJoinPool common pool, not on BackgroundExecutor.
        java.util.concurrent.ForkJoinPool.commonPool().execute(task);
    }

    public static Integer getIntegerFromMap(String key, Map<String, Integer> map) {
        return map.get(key);
    }

    public static Integer getInt(String key, Map<String, Integer> map) {
        return map.get(key);
    }

    public static double asDouble(Object value) {
        // The value must be a Double; an Integer throws ClassCastException and null throws
        // NullPointerException on unboxing.
        return (Double) value;
    }

    public static float boolToFloat(int value) {
        // Plain widening: 1 gives 1.0f and 0 gives 0.0f.
        return (float) value;
    }

    /** The registered system of the class, or null. */
    public static <T extends com.meta.spatial.core.SystemBase> T findSystemOf(com.meta.spatial.core.SystemManager systemManager, Class<T> cls) {
        // The Java class is turned into a KClass because tryFindSystem takes one.
        return systemManager.tryFindSystem(kotlin.jvm.JvmClassMappingKt.getKotlinClass(cls));
    }
}
