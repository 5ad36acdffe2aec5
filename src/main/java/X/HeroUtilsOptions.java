/*
 * Collections.emptySet is immutable, so nothing can be added to the default.
 */
package X;

import java.util.Collections;
import java.util.Set;

/** The video ids OCHeroUtilsModule is created with; none by default. */
public final class HeroUtilsOptions {
    public static final Set<String> DEFAULT = Collections.emptySet();

    private HeroUtilsOptions() {}
}
