/*
 * Feature flag set built on BaseFeatureFlags in which a fixed group of flags is hard-coded true or
 * false. Several other flags, mostly about text layout and measurement, are read from a
 * DeviceConfigClient by string key. Those reads happen on every call, so their values follow the
 * current config rather than being cached.
 */
package app.support

class OculusFeatureFlags : BaseFeatureFlags {
  lateinit var config: DeviceConfigClient

  /**
   * This constructor leaves config unset; reading a config-backed flag before assigning it throws
   * UninitializedPropertyAccessException, while hard-coded flags still work.
   */
  constructor()

  constructor(config: DeviceConfigClient) {
    this.config = config
  }

  override fun useFabricInterop(): Boolean = false

  override fun useTurboModuleInterop(): Boolean = false

  override fun useNativeViewConfigsInBridgelessMode(): Boolean = false

  override fun disableTextLayoutManagerCacheAndroid(): Boolean =
      config.getBoolean("oculus_rn_core:disable_text_layout_manager_cache_android")

  override fun enableCppPropsIteratorSetter(): Boolean =
      config.getBoolean("oculus_rn_core:enable_cpp_props_iterator_setter")

  override fun enablePreparedTextLayout(): Boolean =
      config.getBoolean("oculus_rn_core:enable_prepared_text_layout_panelapp")

  /**
   * The cache size comes back as a Double via getDouble, not as an integer count.
   */
  override fun preparedTextCacheSize(): Double =
      config.getDouble("oculus_rn_core:prepared_text_cache_size_panelapp")

  override fun enableAndroidTextMeasurementOptimizations(): Boolean =
      config.getBoolean("oculus_rn_core:enable_android_text_measurement_optimizations_panelapp")

  override fun enableViewRecycling(): Boolean = true

  override fun enableIntersectionObserverByDefault(): Boolean = true

  override fun enableEagerRootViewAttachment(): Boolean = true

  override fun enableMutationObserverByDefault(): Boolean = true

  override fun defaultTextToOverflowHidden(): Boolean =
      config.getBoolean("oculus_rn_core:default_text_to_overflow_hidden_panelapp")

  override fun syncAndroidClipToPaddingWithOverflow(): Boolean = true

  override fun fuseboxFrameRecordingEnabled(): Boolean = true

  override fun fixMappingOfEventPrioritiesBetweenFabricAndReact(): Boolean = true

  override fun skipActivityIdentityAssertionOnHostPause(): Boolean = true

}
