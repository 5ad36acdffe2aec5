package app.support

/**
 * Base type with no members of its own; it only carries the shared options in its companion.
 */
abstract class StereoDefaults {

  companion object {
    // Shared default options, created once through the options factory
    @JvmField
    val DEFAULT_OPTIONS: BundleVersions = OptionsFactory.create(ConfigDefaults.FACTORY_MODE, DefaultOptionsInitializer)
  }

}
