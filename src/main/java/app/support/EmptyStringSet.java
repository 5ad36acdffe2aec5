/*
 * The set is immutable and empty, so every membership check is false and adding to it throws.
 */
package app.support;

import java.util.Collections;
import java.util.Set;

/** Kill switch: names of content providers that refuse every outside caller (none). */
public final class EmptyStringSet {
    public static final Set<String> blockedProviders = Collections.emptySet();

    private EmptyStringSet() {}
}
