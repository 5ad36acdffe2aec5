/*
 * Supplies fixed answers for React Native feature flags by implementing
 * ReactNativeFeatureFlagsProvider with one override per flag, each returning a literal. Because
 * the class is abstract, it is used through a subclass, which can override just the flags it wants
 * to change and inherit the rest. No override reads state or has side effects, so each flag
 * returns the same value on every call and calls can come in any order. Of the 69 Boolean flags
 * here, nine return true; the other 60 return false, and the two ratio flags return Doubles.
 */
package app.support

import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsProvider

public abstract class ReactNativeFeatureFlagsDefaults : ReactNativeFeatureFlagsProvider {
  public override fun cdpInteractionMetricsEnabled(): Boolean = false

  public override fun commonTestFlag(): Boolean = false

  public override fun cxxNativeAnimatedEnabled(): Boolean = false

  public override fun disableEarlyViewCommandExecution(): Boolean = false

  public override fun disableImageViewPreallocationAndroid(): Boolean = false

  public override fun disableMountItemReorderingAndroid(): Boolean = false

  public override fun disableSubviewClippingAndroid(): Boolean = false

  public override fun disableViewPreallocationAndroid(): Boolean = false

  public override fun enableAccessibilityOrder(): Boolean = false

  public override fun enableAccumulatedUpdatesInRawPropsAndroid(): Boolean = false

  public override fun enableAndroidAntialiasedBorderRadiusClipping(): Boolean = false

  public override fun enableAndroidLinearText(): Boolean = false

  /**
   * One of the nine flags that are on by default.
   */
  public override fun enableCustomFocusSearchOnClippedElementsAndroid(): Boolean = true

  public override fun enableDestroyShadowTreeRevisionAsync(): Boolean = false

  public override fun enableDifferentiatorMutationVectorPreallocation(): Boolean = false

  public override fun enableDoubleMeasurementFixAndroid(): Boolean = false

  public override fun enableEagerMainQueueModulesOnIOS(): Boolean = false

  public override fun enableExclusivePropsUpdateAndroid(): Boolean = false

  public override fun enableFabricCommitBranching(): Boolean = false

  public override fun enableFabricLogs(): Boolean = false

  /**
   * Also on by default; flipping it changes no other value in this class.
   */
  public override fun enableFontScaleChangesUpdatingLayout(): Boolean = true

  public override fun enableIOSTextBaselineOffsetPerLine(): Boolean = false

  public override fun enableIOSViewClipToPaddingBox(): Boolean = false

  public override fun enableImagePrefetchingAndroid(): Boolean = false

  public override fun enableImagePrefetchingJNIBatchingAndroid(): Boolean = false

  public override fun enableImagePrefetchingOnUiThreadAndroid(): Boolean = false

  public override fun enableImmediateUpdateModeForContentOffsetChanges(): Boolean = false

  public override fun enableImperativeFocus(): Boolean = false

  public override fun enableInteropViewManagerClassLookUpOptimizationIOS(): Boolean = false

  public override fun enableKeyEvents(): Boolean = false

  /**
   * Layout animations are off for Android here but on for iOS just below, so the two platforms get
   * different defaults.
   */
  public override fun enableLayoutAnimationsOnAndroid(): Boolean = false

  public override fun enableLayoutAnimationsOnIOS(): Boolean = true

  public override fun enableMainQueueCoordinatorOnIOS(): Boolean = false

  public override fun enableModuleArgumentNSNullConversionIOS(): Boolean = false

  public override fun enableNativeCSSParsing(): Boolean = false

  public override fun enableNativeViewPropTransformations(): Boolean = false

  /**
   * Network event reporting is on by default, alongside the Fusebox network inspection flag
   * further down.
   */
  public override fun enableNetworkEventReporting(): Boolean = true

  public override fun enablePropsUpdateReconciliationAndroid(): Boolean = false

  public override fun enableSwiftUIBasedFilters(): Boolean = false

  public override fun enableViewCulling(): Boolean = false

  /**
   * View recycling is on for image, text and plain view but off for scroll view, so each kind must
   * be changed on its own.
   */
  public override fun enableViewRecyclingForImage(): Boolean = true

  public override fun enableViewRecyclingForScrollView(): Boolean = false

  public override fun enableViewRecyclingForText(): Boolean = true

  public override fun enableViewRecyclingForView(): Boolean = true

  public override fun enableVirtualViewContainerStateExperimental(): Boolean = false

  public override fun enableVirtualViewDebugFeatures(): Boolean = false

  public override fun fixFindShadowNodeByTagRaceCondition(): Boolean = false

  public override fun fixTextClippingAndroid15useBoundsForWidth(): Boolean = false

  public override fun fixYogaFlexBasisFitContentInMainAxis(): Boolean = false

  /**
   * Of the Fusebox flags, single host state assertion and network inspection are on while the
   * release flag is off.
   */
  public override fun fuseboxAssertSingleHostState(): Boolean = true

  public override fun fuseboxEnabledRelease(): Boolean = false

  public override fun fuseboxNetworkInspectionEnabled(): Boolean = true

  public override fun hideOffscreenVirtualViewsOnIOS(): Boolean = false

  public override fun overrideBySynchronousMountPropsAtMountingAndroid(): Boolean = false

  public override fun perfIssuesEnabled(): Boolean = false

  public override fun perfMonitorV2Enabled(): Boolean = false

  public override fun preventShadowTreeCommitExhaustion(): Boolean = false

  public override fun shouldPressibilityUseW3CPointerEventsForHover(): Boolean = false

  public override fun shouldTriggerResponderTransferOnScrollAndroid(): Boolean = false

  public override fun traceTurboModulePromiseRejectionsOnAndroid(): Boolean = false

  /**
   * The commit flag and its commit-thread counterpart are both off and are read separately, so
   * enabling one leaves the other unchanged.
   */
  public override fun updateRuntimeShadowNodeReferencesOnCommit(): Boolean = false

  public override fun updateRuntimeShadowNodeReferencesOnCommitThread(): Boolean = false

  public override fun useAlwaysAvailableJSErrorHandling(): Boolean = false

  public override fun useLISAlgorithmInDifferentiator(): Boolean = false

  public override fun useNestedScrollViewAndroid(): Boolean = false

  public override fun useSharedAnimatedBackend(): Boolean = false

  public override fun useTraitHiddenOnAndroid(): Boolean = false

  public override fun useUnorderedMapInDifferentiator(): Boolean = false

  /**
   * A Double rather than a Boolean; it returns 0.0 while the culling flag above returns false.
   */
  public override fun viewCullingOutsetRatio(): Double = 0.0

  public override fun viewTransitionEnabled(): Boolean = false

  /**
   * The only nonzero Double default, returning 5.0.
   */
  public override fun virtualViewPrerenderRatio(): Double = 5.0
}
