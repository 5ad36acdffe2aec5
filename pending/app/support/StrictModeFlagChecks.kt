/*
 * Holds three checks, each passing a feature flag's required value and a message to
 * Preconditions3.requireFlag: bridgeless architecture and the Fabric renderer must be on, and
 * Fabric interop must be off.
 */
package app.support

internal object StrictModeFlagChecks {

    @JvmStatic
    fun checkBridgelessArchitecture() {
        Preconditions3.requireFlag("ReactNativeFeatureFlags.enableBridgelessArchitecture() should be set to TRUE when Strict Mode is enabled",
            Defaults2.accessor.enableBridgelessArchitecture())
    }

    @JvmStatic
    fun checkFabricRenderer() {
        Preconditions3.requireFlag(
            "ReactNativeFeatureFlags.enableFabricRenderer() should be set to TRUE when Strict Mode is enabled",
            Defaults2.accessor.enableFabricRenderer())
    }

    @JvmStatic
    fun checkFabricInteropDisabled() {
        // Negated so that interop being off satisfies the check.
        Preconditions3.requireFlag("ReactNativeFeatureFlags.useFabricInterop() should be set to FALSE when Strict Mode is enabled", !Defaults2.accessor.useFabricInterop())
    }
}
