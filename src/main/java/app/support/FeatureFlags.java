/*
 * Holds two kinds of switch: static numbered gates in a copy-on-write set, checked by isEnabled,
 * and instance switches read through INSTANCE. Static fields start in text order, so INSTANCE is
 * built before instance copies it, and instance is never null. One instance switch is a field; the
 * other asks the React Native runtime on every call.
 */
package app.support;

import com.facebook.react.internal.featureflags.ReactNativeFeatureFlags;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** The app's numbered feature gates; a gate is off unless it is in {@link #enabled}. */
public final class FeatureFlags {
    /**
     * Reads need no lock, and every add or remove copies the set; adding an id twice keeps one
     * copy.
     */
    public static final Set<Integer> enabled = new CopyOnWriteArraySet<>();

    /** The runtime's switches, read through this instance. */
    public static final FeatureFlags INSTANCE = new FeatureFlags();

    /** Native animation runs in C++ (no Java view-event module); off in this runtime. */
    public volatile boolean cxxNativeAnimated;

    private FeatureFlags() {}

    public boolean cxxNativeAnimatedEnabled() {
        // The field is volatile, so a value set on one thread is seen by readers on others; it is
        // false until set.
        return cxxNativeAnimated;
    }

    public static boolean isEnabled(int id) {
        // An id that was never added gives false.
        return enabled.contains(id);
    }

    /** The same switches under the name the image manager reads. */
    public static final FeatureFlags instance = INSTANCE;

    /** Images of a surface are fetched before its views mount (the runtime's flag). */
    public boolean enableImagePrefetchingAndroid() {
        return ReactNativeFeatureFlags.flags.enableImagePrefetchingAndroid();
    }
}
