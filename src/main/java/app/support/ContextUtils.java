package app.support;

import com.facebook.react.bridge.Promise;

/** Helpers of native modules. */
public final class ContextUtils {
    private ContextUtils() {}

    public static void resolve(Promise promise, Object value) {
        promise.resolve(value);
    }
}
