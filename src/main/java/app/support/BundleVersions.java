package app.support;

import android.util.Pair;
import kotlin.Lazy;

/** Helpers over the app's switches and the (found, value) answers of the preferences service. */
public final class BundleVersions {
    private BundleVersions() {}

    public static boolean getPairBoolean(Pair<?, ?> result) {
        return Boolean.TRUE.equals(result.first);
    }

    public static boolean isEnabled(Lazy<?> setting) {
        return BundleVersion.toBooleanValue(setting.getValue());
    }

    public static Boolean boxedTrue() {
        return Boolean.TRUE;
    }

    public static Object unwrap(LazyFactory<?> value) {
        return value.getValue();
    }
}
