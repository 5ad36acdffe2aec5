package app.support;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.Promise;

/** Helpers of native modules. */
public final class ContextUtils {
    private ContextUtils() {}

    public static void resolve(Promise promise, Object value) {
        promise.resolve(value);
    }

    public static String builderToString(StringBuilder builder) {
        return builder.toString();
    }

    public static ReactApplicationContext getReactContext(BaseJavaModule module) {
        return module.getReactApplicationContext();
    }
}
