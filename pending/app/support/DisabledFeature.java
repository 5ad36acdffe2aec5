/*
 * Feature toggle that always reports itself as disabled.
 */
package app.support;

public final class DisabledFeature implements FeatureToggle {
    @Override
    public boolean isEnabled() {
        return false;
    }
}
