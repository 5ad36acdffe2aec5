/*
 * Static helpers that read the app's lazily computed switches and the preference answers as plain
 * booleans. isEnabled and isInitialized both force their Lazy and apply
 * BundleVersion.toBooleanValue, so they give the same answer for the same value.
 */
package app.support;

import android.util.Pair;
import com.lorletix.spatialify.core.SpatialifyCoreNativeUtils;
import kotlin.Lazy;

/** Helpers over the app's switches and the (found, value) answers of the preferences service. */
public final class BundleVersions {
    private BundleVersions() {}

    public static boolean getPairBoolean(Pair<?, ?> result) {
        // Only the found flag is read: a missing or non-Boolean first element gives false, and the
        // second element is ignored.
        return Boolean.TRUE.equals(result.first);
    }

    public static boolean isEnabled(Lazy<?> setting) {
        return BundleVersion.toBooleanValue(setting.getValue());
    }

    public static Boolean boxedTrue() {
        return Boolean.TRUE;
    }

    /** The native core utilities the current bundle renders with. */
    public static SpatialifyCoreNativeUtils current() {
        return SpatialifyCoreNativeUtils.Companion.getInstance();
    }

    /** A platform flag, computed on first use: on when its value is. */
    public static boolean isInitialized(Lazy<?> flag) {
        return BundleVersion.toBooleanValue(flag.getValue());
    }

    public static Object unwrap(LazyFactory<?> value) {
        return value.getValue();
    }

    /** The one instance, read through MainHandlerHolder. */
    public static final BundleVersions INSTANCE = new BundleVersions();
}
