/*
 * Turns on bridgeless, Fabric renderer and TurboModules flags, and subclasses cannot override
 * them.
 */
package app.support

abstract class BaseFeatureFlags : DefaultFeatureFlags() {
  final override fun enableBridgelessArchitecture(): Boolean = true

  final override fun enableFabricRenderer(): Boolean = true

  final override fun useTurboModules(): Boolean = true

}
