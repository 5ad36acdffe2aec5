package app.support;

import android.app.Activity;
import android.content.Intent;
import com.facebook.react.bridge.Promise;
import java.util.Map;

/** Context, intent and promise helpers. */
public final class ContextUtils {
    private ContextUtils() {}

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
}
