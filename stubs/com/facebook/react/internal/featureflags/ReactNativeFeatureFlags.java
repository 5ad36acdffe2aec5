// Stand-in for React Native's ReactNativeFeatureFlags (com.facebook.react.internal.featureflags):
// holds the runtime's flag provider. By default the tree's ReactNativeFeatureFlagsDefaults, with
// view recycling (a flag those defaults do not list) off.
package com.facebook.react.internal.featureflags;

import app.support.ReactNativeFeatureFlagsDefaults;

public final class ReactNativeFeatureFlags {
    public static volatile ReactNativeFeatureFlagsProvider flags = defaults();

    private ReactNativeFeatureFlags() {}

    /**
     * Real flags reject an override after any flag was read; this stub always replaces the
     * provider.
     */
    public static void override(ReactNativeFeatureFlagsProvider provider) {
        flags = provider;
    }

    public static void dangerouslyReset() {
        flags = defaults();
    }

    private static ReactNativeFeatureFlagsProvider defaults() {
        return new ReactNativeFeatureFlagsDefaults() {
            @Override
            public boolean enableViewRecycling() {
                return false;
            }
        };
    }
}
