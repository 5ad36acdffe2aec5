package app.support;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** The app's numbered feature gates; a gate is off unless it is in {@link #enabled}. */
public final class FeatureFlags {
    public static final Set<Integer> enabled = new CopyOnWriteArraySet<>();

    private FeatureFlags() {}

    public static boolean isEnabled(int id) {
        return enabled.contains(id);
    }
}
