/*
 * Evaluates a Lazy<Boolean> gate, running its initializer on the first read.
 */
package app.support;

import kotlin.Lazy;

/** Feature gate helpers. */
public final class FeatureGate {
    private FeatureGate() {}

    public static boolean isEnabled(Lazy<Boolean> gate) {
        return gate.getValue();
    }
}
