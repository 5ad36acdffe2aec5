package app.support;

import org.json.JSONArray;
import kotlin.Pair;
import android.net.Uri;
import com.meta.spatial.core.FilterBuilder;
import com.meta.spatial.core.FilterNode;
import com.meta.spatial.core.Quaternion;
import com.meta.spatial.core.SpatialLogger;
import com.meta.spatial.core.Vector3;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;

public final class Preconditions2 {
    private Preconditions2() {}

    public static String appendUri(Uri uri, String prefix, StringBuilder builder) {
        return builder.append(prefix).append(uri).toString();
    }

    public static StringBuilder joinPath(String first, String separator, String last) {
        return new StringBuilder(first).append(separator).append(last);
    }

    public static StringBuilder buildKey(Object first, Object second, Object third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    /** Counts the node and makes it the builder's root. */
    public static void attachNode(FilterBuilder builder, FilterNode node) {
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
        return new Quaternion(
                a.getW() * b.getW() - a.getX() * b.getX() - a.getY() * b.getY() - a.getZ() * b.getZ(),
                a.getW() * b.getX() + a.getX() * b.getW() + a.getY() * b.getZ() - a.getZ() * b.getY(),
                a.getW() * b.getY() - a.getX() * b.getZ() + a.getY() * b.getW() + a.getZ() * b.getX(),
                a.getW() * b.getZ() + a.getX() * b.getY() - a.getY() * b.getX() + a.getZ() * b.getW());
    }

    /** Rotates v by q. */
    public static Vector3 multiplyVector(Quaternion q, Vector3 v) {
        float ix = q.getW() * v.getX() + q.getY() * v.getZ() - q.getZ() * v.getY();
        float iy = q.getW() * v.getY() + q.getZ() * v.getX() - q.getX() * v.getZ();
        float iz = q.getW() * v.getZ() + q.getX() * v.getY() - q.getY() * v.getX();
        float iw = -q.getX() * v.getX() - q.getY() * v.getY() - q.getZ() * v.getZ();
        return new Vector3(
                ix * q.getW() - q.getX() * iw - q.getZ() * iy + q.getY() * iz,
                iy * q.getW() - q.getY() * iw - q.getX() * iz + q.getZ() * ix,
                iz * q.getW() - q.getZ() * iw - q.getY() * ix + q.getX() * iy);
    }

    public static void log(SpatialLogger.Category category, SpatialLogger.Level level, SpatialLogger logger, String tag, String message) {
        logger.log(level, category, tag, message, Collections.emptyMap());
    }

    /** A direct buffer in native byte order, as the runtime fills it. */
    public static ByteBuffer allocateBuffer(int size) {
        return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
    }

    public static String concatParts(String first, String second, String third) {
        return first + second + third;
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static <T> T checkState(T value, String message) {
        if (value == null) {
            throw new IllegalStateException(message);
        }
        return value;
    }

    public static <A, B, K> Pair<K, Pair<A, B>> attrMetaPair(A type, B name, K key) {
        return new Pair<>(key, new Pair<>(type, name));
    }

    public static void logMessage(SpatialLogger.Category category, SpatialLogger.Level level, SpatialLogger logger, String tag, String message) {
        log(category, level, logger, tag, message);
    }

    /** A map entry array [key, value] holds its value at index 1; a bare [value] at 0. */
    public static boolean needsIndexOffset(JSONArray entry, String valueType) {
        return entry.length() > 1;
    }
}
