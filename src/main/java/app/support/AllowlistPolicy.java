/*
 * Answers by a lookup in the given map, which is kept by reference, so later changes to that map
 * change the answers. A null name, an unknown key or an unlisted name all give false.
 */
package app.support;

import java.util.Map;
import java.util.Set;

/** The packages a launcher may reach, per kind of component. */
public final class AllowlistPolicy {
    private final Map<PackageKey, ? extends Set<String>> allowed;

    public AllowlistPolicy(Map<PackageKey, ? extends Set<String>> allowed) {
        this.allowed = allowed;
    }

    public boolean allows(PackageKey key, String packageName) {
        Set<String> packages = allowed.get(key);
        return packageName != null && packages != null && packages.contains(packageName);
    }
}
