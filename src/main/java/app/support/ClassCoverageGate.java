/*
 * Reads a debug property once and caches whether it equals "true"; later calls return the cached
 * answer.
 */
package app.support;

public abstract class ClassCoverageGate {
    public static Boolean cachedEnabled;
    public static Boolean gauntletEnabled;

    public static boolean isClassCoverageGauntletEnabled() {
        if (gauntletEnabled == null) {
            // Any value other than exactly "true", including null, yields false.
            gauntletEnabled = "true".equals(DebugFlags.get("persist.ovr.e2e.class_coverage.gauntlet.enable"));
        }
        return gauntletEnabled.booleanValue();
    }
}
