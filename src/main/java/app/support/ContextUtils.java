package app.support;

import android.content.ComponentName;
import android.content.Intent;
import com.facebook.react.bridge.Promise;

/** Context, intent and promise helpers. */
public final class ContextUtils {
    private ContextUtils() {}

    public static void setComponent(Intent intent, String packageName, String className) {
        intent.setComponent(new ComponentName(packageName, className));
    }

    public static void resolvePromise(Promise promise, boolean value) {
        promise.resolve(value);
    }
}
