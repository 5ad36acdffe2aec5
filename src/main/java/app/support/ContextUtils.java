package app.support;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.util.Pair;
import android.view.View;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.meta.spatial.core.TypedAbstractAttribute;
import com.meta.spatial.core.Vector3;
import java.net.URLConnection;
import java.util.Map;

/** String builder helpers. */
public final class ContextUtils {
    private ContextUtils() {}

    public static String finishWith(String suffix, StringBuilder builder) {
        return builder.append(suffix).toString();
    }

    public static void resolveBoolean(Promise promise, boolean value) {
        promise.resolve(value);
    }

    public static void resolve(Promise promise, Object value) {
        promise.resolve(value);
    }

    public static Intent setComponent(Intent intent, String packageName, String className) {
        return intent.setClassName(packageName, className);
    }

    public static String getClassName(Activity activity) {
        return activity.getClass().getName();
    }

    public static String builderToString(StringBuilder builder) {
        return builder.toString();
    }

    public static ReactApplicationContext getReactContext(BaseJavaModule module) {
        return module.getReactApplicationContext();
    }

    /** The module's current activity, or null when it has none. */
    public static Activity getActivity(BaseJavaModule module) {
        return ContextModuleBase.getCurrentActivity(module);
    }

    public static String simpleName(Object object) {
        return object.getClass().getSimpleName();
    }

    public static String className(Object object) {
        return object.getClass().getName();
    }

    /** Appends the last part and returns the text. */
    public static String finish(String suffix, StringBuilder builder) {
        return builder.append(suffix).toString();
    }

    public static String finishSql(String suffix, StringBuilder builder) {
        return finish(suffix, builder);
    }

    public static long contentLengthOf(Pair<URLConnection, Long> connection) {
        return connection.second;
    }

    public static void markDirty(TypedAbstractAttribute<?> attribute) {
        attribute.markDirty();
    }

    public static double length3(float x, float y, float z) {
        return Math.sqrt(x * x + y * y + z * z);
    }

    public static float[] toFloatArray(Vector3 v) {
        return new float[] {v.getX(), v.getY(), v.getZ()};
    }

    public static StringBuilder newStringBuilder() {
        return new StringBuilder();
    }

    public static String appendAndBuild(Object value, StringBuilder builder) {
        return builder.append(value).toString();
    }

    public static String typeName(Object value) {
        return value.getClass().getSimpleName();
    }

    public static void resolvePromise(Promise promise, boolean value) {
        promise.resolve(value);
    }

    /** A source validity code of 0 is a playable source. */
    public static boolean isSourceValid(int sourceValidity) {
        return sourceValidity == 0;
    }

    public static <T> void putByHash(T value, Map<Integer, T> map, int hash) {
        map.put(hash, value);
    }

    public static void putEnumPropTypes(Map<String, String> props) {
        props.put("backgroundColor", "Color");
    }

    /** A JS color as an int; no color is transparent. */
    public static int resolveColorValue(View view, Object value) {
        Integer color = ColorResolver.resolveColor(view, value);
        return color == null ? 0 : color;
    }

    /** Returns the color type name. */
    public static String putBackgroundTypes(Map<String, String> props) {
        props.put("backgroundColor", "Color");
        return "Color";
    }

    /** A JS color as an int for the background; no color is transparent. */
    public static int toBackgroundColor(View view, Object value) {
        return resolveColorValue(view, value);
    }

    /** A JS color as an int for the background; no color is transparent. */
    public static int resolveBackgroundColor(View view, Object value) {
        return resolveColorValue(view, value);
    }

    public static Integer[] emptyDependents() {
        return new Integer[0];
    }

    public static long readLongAttr(XmlResourceParser parser, String name) {
        return Long.parseLong(parser.getAttributeValue(null, name));
    }

    public static boolean isSameSource(Object source, Object other) {
        return source == other;
    }

    public static Double getDoubleProp(com.facebook.react.bridge.ReadableMap map, String key) {
        return map.getDouble(key);
    }

    /** Whether media of this projection (the default when none is given) surrounds the viewer. */
    public static boolean isImmersiveProjection(ProjectionType projectionType, ProjectionType defaultType) {
        ProjectionType type = projectionType != null ? projectionType : defaultType;
        return type != ProjectionType.RECT && type != ProjectionType.RECTILINEAR;
    }

    public static void setComponentName(Intent intent, String packageName, String className) {
        intent.setComponent(new android.content.ComponentName(packageName, className));
    }

    /**
     * Sends a request with the bundle to the Spatialify service; replies go to the client's
     * messenger. Before the service is connected the first request waits as the client's pending
     * message and the service is bound, later ones wait behind it; the connection sends them.
     */
    public static void sendBundle(android.os.Bundle bundle, SpatialifyServiceClient client, int what)
            throws android.os.RemoteException {
        android.os.Message message = android.os.Message.obtain(null, what);
        message.setData(bundle);
        message.replyTo = client.getReplyMessenger();
        android.os.Messenger service = client.getServiceMessenger();
        if (service != null) {
            service.send(message);
            return;
        }
        boolean binding = client.getPendingMessage() != null;
        if (binding) {
            client.getLaterMessages().add(message);
            return;
        }
        client.setPendingMessage(message);
        if (!client.getContext().bindService(
                client.getServiceIntent(), client.getConnection(), android.content.Context.BIND_AUTO_CREATE)) {
            android.util.Log.e(SpatialifyServiceClient.Companion.getTAG(), "Cannot bind " + client.getServiceIntent());
        }
    }

    /** The int in the named column; the column's index is looked up once and kept in the map. */
    public static int getInt(android.database.Cursor cursor, String column, Map<String, Integer> indexes) {
        Integer index = indexes.get(column);
        if (index == null) {
            index = cursor.getColumnIndexOrThrow(column);
            indexes.put(column, index);
        }
        return cursor.getInt(index);
    }

    /** The builder's path with the suffix (a file extension) added. */
    public static String joinPath(String suffix, StringBuilder builder) {
        return builder.append(suffix).toString();
    }

    public static android.util.DisplayMetrics getDisplayMetrics(android.content.Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** The arguments of a format. */
    public static Object[] argsOf(Object... values) {
        return values;
    }

    public static boolean isBelow(int value, int limit) {
        return value < limit;
    }
}
