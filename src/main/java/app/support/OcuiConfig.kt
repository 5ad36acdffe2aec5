package app.support

/**
 * Each provider pairs a preference key with its fallback: hulk UI off, version 0, gaze controls
 * on.
 */
class OcuiConfig {
  val hulkUiEnabled = ProviderFactory.createProvider(DefaultValueObject2, HulkUiConfig(false))
  val rldsVersion = ProviderFactory.createProvider(DefaultValueObject2, RldsVersionConfig(0))
  /** Whether the overlay style is layered on the theme; off unless a config turns it on. */
  val overlayEnabled = ProviderFactory.createProvider(DefaultValueObject2) { false }
  val gazeControlsEnabled = ProviderFactory.createProvider(DefaultValueObject2, GazeControlsConfig(BundleVersions.boxedTrue()))

}
