/*
 * Wraps a single SystemDependencyConfig in a new mutable set on each call, so callers can add more
 * dependencies.
 */
package app.support;

import com.meta.spatial.core.SystemBase;
import com.meta.spatial.core.SystemDependencyConfig;
import java.util.LinkedHashSet;
import java.util.Set;
import kotlin.reflect.KClass;

/** Builders of system dependency sets. */
public final class DependencyUtil {
    private DependencyUtil() {}

    /** A set holding the one dependency on the given system. */
    public static Set<SystemDependencyConfig> dependencySet(KClass<? extends SystemBase> system, boolean required) {
        // LinkedHashSet keeps insertion order if more entries are added.
        Set<SystemDependencyConfig> set = new LinkedHashSet<>();
        set.add(new SystemDependencyConfig(system, required));
        return set;
    }
}
