/*
 * KEY_SET holds every PackageKey constant and rejects changes with UnsupportedOperationException.
 */
package app.support;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public final class PackageKeySets {
    /** Every kind of component. */
    public static final Set<PackageKey> KEY_SET = Collections.unmodifiableSet(EnumSet.allOf(PackageKey.class));

    private PackageKeySets() {}
}
