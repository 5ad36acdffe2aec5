/*
 * Stores a flat set of tuning values (thresholds, multipliers, width caps, durations and on/off
 * switches) in the public fields of one serializable object, with no behaviour of its own. The
 * single constructor takes seventeen values from its caller and assigns most other fields a fixed
 * literal. A few mutable fields are never assigned there and keep Java's default of null, false or
 * zero. Fields marked final keep their constructor value for the object's whole life. The rest are
 * public and mutable, so any code holding a shared instance can retune them later, and every other
 * reader of that instance then sees the new value.
 */
package app.support;

import java.io.Serializable;

/**
 * Being final, the class cannot be subclassed. Because it implements Serializable, default Java
 * serialization writes every non-static, non-transient field, including the nested config objects,
 * and restores them without running the constructor.
 */
public final class AbrConfig implements Serializable {
    /**
     * A fixed stream identifier lets serialized instances still load after compatible field
     * changes; changing this number makes previously written forms fail to deserialize with
     * InvalidClassException.
     */
    public static final long serialVersionUID = -4616824299921458702L;

    /**
     * Set to -1 by the constructor, which is not a valid position in any Java array or list, so a
     * reader that uses it as an index without checking the sign would throw.
     */
    public int ultraLowLatencyAdjustedLowestQualityIndex;
    /**
     * Systemic risk starts enabled for prefetch, with a base factor of 2.0, a low-MOS factor of
     * 1.2 and a background-prefetch low-MOS factor of 0.0.
     */
    public boolean systemicRiskEnableForPrefetch;
    public double systemicRiskLowMosFactor;
    public double systemicRiskFactor;
    public double systemicRiskLowMosFactorForBgPrefetch;
    public int systemicRiskAvgSegmentDurationMs;
    /**
     * The live group starts disabled but copies the non-live numbers (2000 ms segments, factor
     * 2.0, low-MOS 1.2), so turning it on alone gives the same weighting; lookahead starts at 0.
     */
    public boolean liveSystemicRiskEnable;
    public int liveSystemicRiskAvgSegmentDurationMs;
    public double liveSystemicRiskFactor;
    public double liveSystemicRiskLowMosFactor;
    public int liveSystemicRiskMaxLookaheadDurationMs;
    public double systemicRiskModMosFactor;
    /**
     * Defaults to 65, which sits between the default confidence of 50 and the high confidence of
     * 75 set further down.
     */
    public int modBwRiskConfPct;
    public int modWatchableMos;
    /**
     * The two dampening limits are floats and differ by default: 800 for bandwidth and 300 for
     * time to first byte.
     */
    public float bwWeightLimitForBWEDampening;
    public float ttfbWeightLimitForBWEDampening;
    /**
     * Starts off, with an upper bound of 100.0 and both congestion factors for cellular and Wi-Fi
     * at 0.0.
     */
    public boolean enableDynamicClientSignalBasedABRTuning;
    public double signalBasedStallRiskFactorUpperBound;
    public double stallRiskFactorForCongestionOnCell;
    public double stallRiskFactorForCongestionOnWifi;
    public boolean shouldLogCongestion;
    /**
     * Starts as an empty string rather than null, so reading it after construction gives a
     * non-null value unless it has been reassigned.
     */
    public String audioAbrForceLane;
    /**
     * The audio systemic risk factor defaults to 4.0, twice the 2.0 used for video above, with a
     * boost factor of 6.0. The live audio fields repeat these numbers; only the non-live group
     * enables its dynamic other bitrate by default.
     */
    public boolean systemicRiskAudioEnableABR;
    public boolean systemicRiskAudioEnableDynOtherBitrate;
    public double systemicRiskAudioFactor;
    public double systemicRiskAudioLowMosFactor;
    public double systemicRiskAudioBitrateBoostFactor;
    public int systemicRiskAudioOtherBitrate;
    public boolean liveSystemicRiskAudioEnableABR;
    public double liveSystemicRiskAudioFactor;
    public double liveSystemicRiskAudioLowMosFactor;
    public double liveSystemicRiskAudioBitrateBoostFactor;
    public int liveSystemicRiskAudioOtherBitrate;
    /**
     * Every virtual buffer percent and risk adjustment factor in this run starts at 0.0, for both
     * on-demand and live.
     */
    public double virtualBufferPercent;
    public double liveVirtualBufferPercent;
    public double liveLSBVirtualBufferPercent;
    public double liveULSBVirtualBufferPercent;
    public double audioRiskAdjFactor;
    public double liveRiskAdjFactor;
    public double liveAudioRiskAdjFactor;
    public double liveUserLowLatencySystemicRiskFactor;
    public double liveUserUltraLowLatencyRiskAdjFactor;
    public double liveUserUltraLowLatencySystemicRiskFactor;
    /**
     * All four personalized multipliers start at 1.0, so the tiers are equal until reassigned; the
     * base confidence is 75. The stall durations rise with aggressiveness: 30000, 120000 and
     * 300000, so the aggressive tier is four times the conservative one and the very aggressive
     * tier ten times.
     */
    public double personalizedVirtualBufferPercent;
    public double personalizedRiskMultiplierVeryConservative;
    public double personalizedRiskMultiplierConservative;
    public double personalizedRiskMultiplierAggressive;
    public double personalizedRiskMultiplierVeryAggressive;
    public int personalizedBWRiskConfPctNormal;
    public long personalizedAggressiveStallDuration;
    public long personalizedVeryAggressiveStallDuration;
    public long personalizedConservativeStallDuration;
    public boolean shouldLogInbandTelemetryBweDebugString;
    /**
     * The live personalized set mirrors the non-live defaults: 0.0 buffer percent, 1.0 for all
     * four multipliers and 75 confidence.
     */
    public double livePersonalizedVirtualBufferPercent;
    public double livePersonalizedRiskMultiplierVeryConservative;
    public double livePersonalizedRiskMultiplierConservative;
    public double livePersonalizedRiskMultiplierAggressive;
    public double livePersonalizedRiskMultiplierVeryAggressive;
    public int livePersonalizedBWRiskConfPctNormal;
    /**
     * Both default confidences start at 50 and all three high confidences at 75. The ad and
     * background-prefetch confidences start at 0, the same as an unset int.
     */
    public int liveDefaultBwRiskConfPct;
    public int defaultBwRiskConfPct;
    public int liveHighBwRiskConfPct;
    public int liveHighBwRiskConfPctUltraLowLatency;
    public int highBwRiskConfPct;
    public int adHighBwRiskConfPct;
    public int adHighBwRiskConfPctOnScreen;
    public int adHighBwRiskConfPctPrefetch;
    public int backgroundPrefetchHighBwRiskConfPct;
    public boolean enableConfRiskBwCache;
    public boolean shouldDeprecateLiveInitialABR;
    public boolean shouldCountFirstChunkOnly;
    public boolean honorDefaultBandwidthSR;
    /**
     * One of the few flags that starts true: width limits are bypassed for sponsored vertical
     * video unless reassigned.
     */
    public boolean bypassWidthLimitsSponsoredVerticalVideos;
    /**
     * Starts at 0, while the two sample-count fields below start at -1, so the two groups use
     * different starting sentinels.
     */
    public int maxNumberSmallBwSamplesIgnored;
    public boolean enableInitialBWStdDevFix;
    public boolean disableLiveDefaultDataSourceBwSamples;
    public boolean shouldDeleteNonSR;
    /**
     * The smart cache thresholds and the high-or-better MOS threshold all start at 0.0, with both
     * smart cache overrides off.
     */
    public double smartCacheOverrideThreshold;
    public double smartCacheOverridePrefetchThreshold;
    public double highOrBetterMosThreshold;
    public boolean enableDelayedPrefetchQualitySelection;
    public boolean useUnifiedUploadMos;
    public boolean usePlaybackCsvqm;
    public boolean useOverallMosForABR;
    /**
     * The overall MOS bounds start at 0.0; of the nearby MOS switches only
     * usePlaybackMosForLowMosABR starts true.
     */
    public double minOverallMosForABR;
    public double modOverallMosForABR;
    public boolean usePlaybackMosForLowMosABR;
    public boolean enableXPlatBweParity;
    public boolean enableAndroidAPIBitrate;
    public int androidBandwidthFallbackNumberOfSamples;
    /**
     * The low-pass filter starts on with an alpha multiplier of 1.0, a 20-second window needing at
     * least 10 samples, and alphas of 0.1 for bitrate and 0.25 for latency.
     */
    public boolean xplatUseLowPassFilter;
    public double xplatLowPassFilterAlphaMultiplier;
    public long xplatWindowSizeSeconds;
    public long xplatWindowMinSamples;
    public double xplatAlphaBitrate;
    public double xplatAlphaLatency;
    public long xplatMaxNumSmallSamplesIgnored;
    /**
     * The multiplier range starts at 0.5 to 2.0. The minimum buffer of 5000 ms is one sixth of the
     * 30000 ms maximum evaluation duration.
     */
    public double minRationalGamblerMultiplier;
    public double maxRationalGamblerMultiplier;
    public long minBufferDurationMsRationalGambler;
    public long maxRationalGamblerABREvaluationDurationMs;
    /**
     * Starts off with a default bitrate of 0, so the pair has no effect until both are reassigned.
     */
    public boolean honorDefaultBandwidthWhenNoEstimate;
    public long defaultInitialBitrateWhenNoEstimate;
    /**
     * Never assigned by the constructor, so it is null until a caller sets it, as are
     * adsRationalGamblerConfig and viewportAwareAbrConfig. When non-null, each is serialized with
     * this object, so its class must be serializable or writing fails with
     * NotSerializableException.
     */
    public RationalGamblerConfig rationalGamblerConfig;
    /**
     * These switches, down to enableSmartCachePrefetchOverride, are never assigned by the
     * constructor and start false, except enableSmartCacheOverride and
     * enableSmartCachePrefetchOverride, which are also never assigned.
     */
    public boolean enableQoERationalGamblerABR;
    public boolean enableManifestBasedABRQualityRewardCurveTuning;
    public boolean enableWifiBasedSidneeRewardTuning;
    public boolean enableAdsTuningSidnee;
    public RationalGamblerConfig adsRationalGamblerConfig;
    public boolean enableManifestBasedABRTuning;
    public boolean enableAudioManifestBasedABRTuning;
    public boolean enableMosOverride;
    public boolean enableMosOverrideLive;
    public boolean enableOverallMOSBasedRewardSidnee;
    public boolean enableOverallAudioMOSBasedRewardSidnee;
    public boolean enableQoERationalGamblerABRForAudio;
    public boolean enableSmartCacheOverride;
    public boolean enableSmartCachePrefetchOverride;
    /**
     * The five estimation switches are set false explicitly. The maximum alpha values that follow
     * are never assigned, so they start at 0.0.
     */
    public boolean shouldUseLowPassEMAAsymmetryForBWEstimation;
    public boolean shouldUseLowPassEMAForBWEstimation;
    public boolean shouldUseLowPassWithWeightedEMAForBWEstimation;
    public boolean liveShouldUseLowPassEMAAsymmetryForBWEstimation;
    public boolean liveShouldUseLowPassWithWeightedEMAForBWEstimation;
    public double maxAlphaLowPassEMATtfbDown;
    public double maxAlphaLowPassEMATtfbUp;
    public double maxAlphaLowPassEMATtfbVol;
    public double maxAlphaLowPassEMABwDown;
    public double maxAlphaLowPassEMABwUp;
    public double maxAlphaLowPassEMABwVol;
    public double liveMaxAlphaLowPassEMATtfbDown;
    public double liveMaxAlphaLowPassEMATtfbUp;
    public double liveMaxAlphaLowPassEMABwDown;
    public double liveMaxAlphaLowPassEMABwUp;
    /**
     * These live switches are set false explicitly. The two ratio upper bounds below are never
     * assigned and start at 0.0f.
     */
    public boolean liveUpdateFormatsWithIntentionChange;
    public boolean liveUseMaxBitrateForABRIfLower;
    public boolean liveUseMaxBitrateForAOCIfLower;
    public boolean overrideCacheWhenHighMos;
    public boolean overrideCacheWhenHighMosForPrefetch;
    public boolean liveUsePersonalizedVirtualBuffer;
    public boolean liveUseRiskRewardRatio;
    public float liveRiskRewardRatioUpperBound;
    public float riskRewardRatioUpperBoundSfv;
    /**
     * Starts at 0 and is the only long in this mutable run set by the constructor without a caller
     * value.
     */
    public long liveAbrDurationForIntentional;
    public ViewportAwareAbrConfig viewportAwareAbrConfig;
    public boolean shouldUseFreshAbrEvaluatorPerLivePrefetch;
    /**
     * From here most fields are final and fixed at construction. minTTFBMultiplier comes from the
     * caller, while the stories variant is fixed at 0.5.
     */
    public final float minTTFBMultiplier;
    public final float storiesMinTTFBMultiplier;
    public final int latencyBasedTargetBufferSizeMs;
    /**
     * Comes from the caller and cannot change afterwards.
     */
    public final int minMosConstraintLimit;

    /**
     * Fixed at 640 in general and 480 on cellular, so prefetch on cellular is capped lower.
     */
    public final int maxWidthToPrefetchAbr;

    public final int maxWidthToPrefetchAbrCell;
    /**
     * The inline player width comes from the caller; the cellular cap is fixed at 480.
     */
    public final int maxWidthInlinePlayer;
    public final int maxWidthCell;

    /**
     * Supplied by the caller, like the inline player width.
     */
    public final int maxWidthSphericalVideo;

    /**
     * The frame-drop ratio, minimum dropped and rendered frames and width multiplier all come from
     * the caller.
     */
    public final float dropRenderFrameRatioForPreventAbrUp;
    /**
     * Supplied by the caller, while the live initial bitrate below is fixed at 50000.
     */
    public final int maxInitialBitrate;
    public final boolean shouldFilterHardwareCapabilities;
    public final float minPartiallyCachedSpan;
    public final boolean forceUpdateFormatListIfFormatSizeChanged;
    public final boolean enableLandscapeDisplayFix;
    public final boolean treatCurrentNullAsLowBuffer;
    public final boolean useDefaultFormatAsBackupForScreenWidthConstraints;
    public final boolean enableUseLastPreCacheAudioFormat;
    public final boolean hashUrlForUnique;
    /**
     * Both prefetch confidences, and their live counterparts, start at -1 and are final, so that
     * value holds for the object's life.
     */
    public final int prefetchLongQueueBandwidthConfidencePct;
    public final int prefetchShortQueueBandwidthConfidencePct;
    public final int initSegmentBandwidthExclusionLimitBytes;
    public final boolean enablePhysicalDisplaySize;
    /**
     * Both orientations use 1.2 here and in the live pair, so changing one orientation requires a
     * new instance.
     */
    public final float screenWidthMultiplierLandscapeVideo;
    public final float screenWidthMultiplierPortraitVideo;
    /**
     * The non-live maxima come from the caller. The live range is fixed: bandwidth 0.3 to 2.0 and
     * TTFB 0.5 to 3.0.
     */
    public final float maxBandwidthMultiplier;
    public final float maxTTFBMultiplier;
    public final boolean enableSegmentBitrate;
    /**
     * Live caps are higher than on-demand: 720 on cellular versus 480, and 1000 inline.
     */
    public final int liveMaxWidthCell;
    public final int liveMaxWidthInlinePlayer;
    public final int liveAbrLatencyBasedAbrTargetBufferSizeMs;
    public final int livePrefetchLongQueueBandwidthConfidencePct;
    public final int livePrefetchShortQueueBandwidthConfidencePct;
    public final float liveMinBandwidthMultiplier;
    public final float liveMaxBandwidthMultiplier;
    public final float liveMaxTTFBMultiplier;
    public final float liveMinTTFBMultiplier;
    public final boolean liveShouldAvoidOnCellular;
    /**
     * Live prefetch caps are 396 on cellular and 504 on Wi-Fi, both below the on-demand prefetch
     * caps of 480 and 640.
     */
    public final int liveMaxWidthToPrefetchCell;
    public final int liveMaxWidthToPrefetchWifi;
    public final boolean liveShouldFilterHardwareCapabilities;
    public final int liveInitialBitrate;

    public final float liveScreenWidthMultiplierLandscapeVideo;
    public final float liveScreenWidthMultiplierPortraitVideo;

    public final boolean liveTreatCurrentNullAsLowBuffer;
    /**
     * Both live limits start at 0, and alwaysPlayLiveCachedData starts false.
     */
    public final long liveAocDefaultLimitIntentionalKbps;
    public final long liveAocDefaultLimitUnintentionalKbps;
    public final boolean alwaysPlayLiveCachedData;
    public final boolean enableAvoidOnCellular;

    /**
     * Stories bypass is fixed false, while prefetch bypass comes from the caller.
     */
    public final boolean bypassWidthLimitsStories;
    public final boolean bypassPrefetchWidthLimits;
    public final boolean shouldEnableAvoidOnABR;
    /**
     * The risk-reward ratio is off with an upper bound of 0.0f, and logarithmic risk is off.
     */
    public final boolean useRiskRewardRatio;
    public final float riskRewardRatioUpperBound;
    public final boolean useLogarithmicRisk;
    /**
     * Comes from the caller but stays mutable, unlike most caller-supplied fields. modWatchableMos
     * starts at 0.
     */
    public int minWatchableMos;
    public boolean treatShortFormAsStories;
    /**
     * MOS-aware cached selection is off with every threshold at 0. minMosForCachedQuality stays
     * mutable while the stories variant is final.
     */
    public final int mosDiffPctForCachedQuality;
    public final float minWidthMultiplierFrameDrop;
    public final int minFramesDropForPreventAbrUp;
    public final int minFramesRenderedForPreventAbrUp;
    public final boolean useMosAwareCachedSelection;
    public final int storiesMinMosForCachedQuality;
    public int minMosForCachedQuality;

    /**
     * Both live audio switches are fixed false.
     */
    public final boolean liveEnableAudioIbrEvaluator;
    public final boolean liveEnableAudioIbrCache;

    /**
     * Only the evaluator switch comes from the caller; the audio cache, prefetch and multi-audio
     * switches are fixed false.
     */
    public final boolean enableAudioIbrEvaluator;
    public final boolean enableAudioIbrCache;
    public final boolean enableAudioPrefetchAoc;
    public final boolean enableMultiAudioSupport;

    /**
     * Fixed at 0, and bypassWidthLimitsStoriesPrefetch is fixed false.
     */
    public final long initialCachedBwSizeBytes;
    public final boolean bypassWidthLimitsStoriesPrefetch;

    /**
     * Several neighbouring parameters share a type (five floats, eight ints, four booleans), so
     * swapping two of the same type still compiles and silently stores the values in the wrong
     * fields; callers must follow the declared order.
     */
    public AbrConfig(
            float dropRenderFrameRatioForPreventAbrUp,
            float maxBandwidthMultiplier,
            float maxTTFBMultiplier,
            float minTTFBMultiplier,
            float minWidthMultiplierFrameDrop,
            int initSegmentBandwidthExclusionLimitBytes,
            int maxInitialBitrate,
            int maxWidthInlinePlayer,
            int maxWidthSphericalVideo,
            int minFramesDropForPreventAbrUp,
            int minFramesRenderedForPreventAbrUp,
            int minMosConstraintLimit,
            int minWatchableMos,
            boolean bypassPrefetchWidthLimits,
            boolean enableAudioIbrEvaluator,
            boolean enableSegmentBitrate,
            boolean shouldEnableAvoidOnABR) {
        // No assignment reads another field, so the order of these statements does not affect the
        // result.
        this.ultraLowLatencyAdjustedLowestQualityIndex = -1;
        this.systemicRiskEnableForPrefetch = true;
        this.systemicRiskLowMosFactor = 1.2;
        this.systemicRiskFactor = 2.0;
        this.systemicRiskLowMosFactorForBgPrefetch = 0.0;
        this.systemicRiskAvgSegmentDurationMs = 2000;
        this.liveSystemicRiskEnable = false;
        this.liveSystemicRiskAvgSegmentDurationMs = 2000;
        this.liveSystemicRiskFactor = 2.0;
        this.liveSystemicRiskLowMosFactor = 1.2;
        this.liveSystemicRiskMaxLookaheadDurationMs = 0;
        this.systemicRiskModMosFactor = 1.0;
        this.modBwRiskConfPct = 65;
        this.modWatchableMos = 0;
        this.bwWeightLimitForBWEDampening = 800.0f;
        this.ttfbWeightLimitForBWEDampening = 300.0f;
        this.enableDynamicClientSignalBasedABRTuning = false;
        this.signalBasedStallRiskFactorUpperBound = 100.0;
        this.stallRiskFactorForCongestionOnCell = 0.0;
        this.stallRiskFactorForCongestionOnWifi = 0.0;
        this.shouldLogCongestion = false;
        this.audioAbrForceLane = "";
        this.systemicRiskAudioEnableABR = false;
        this.systemicRiskAudioEnableDynOtherBitrate = true;
        this.systemicRiskAudioFactor = 4.0;
        this.systemicRiskAudioLowMosFactor = 1.2;
        this.systemicRiskAudioBitrateBoostFactor = 6.0;
        this.systemicRiskAudioOtherBitrate = 0;
        this.liveSystemicRiskAudioEnableABR = false;
        this.liveSystemicRiskAudioFactor = 4.0;
        this.liveSystemicRiskAudioLowMosFactor = 1.2;
        this.liveSystemicRiskAudioBitrateBoostFactor = 6.0;
        this.liveSystemicRiskAudioOtherBitrate = 0;
        this.virtualBufferPercent = 0.0;
        this.liveVirtualBufferPercent = 0.0;
        this.liveLSBVirtualBufferPercent = 0.0;
        this.liveULSBVirtualBufferPercent = 0.0;
        this.audioRiskAdjFactor = 0.0;
        this.liveRiskAdjFactor = 0.0;
        this.liveAudioRiskAdjFactor = 0.0;
        this.liveUserLowLatencySystemicRiskFactor = 0.0;
        this.liveUserUltraLowLatencyRiskAdjFactor = 0.0;
        this.liveUserUltraLowLatencySystemicRiskFactor = 0.0;
        this.personalizedVirtualBufferPercent = 0.0;
        this.personalizedRiskMultiplierVeryConservative = 1.0;
        this.personalizedRiskMultiplierConservative = 1.0;
        this.personalizedRiskMultiplierAggressive = 1.0;
        this.personalizedRiskMultiplierVeryAggressive = 1.0;
        this.personalizedBWRiskConfPctNormal = 75;
        this.personalizedAggressiveStallDuration = 120000;
        this.personalizedVeryAggressiveStallDuration = 300000;
        this.personalizedConservativeStallDuration = 30000;
        this.shouldLogInbandTelemetryBweDebugString = false;
        this.livePersonalizedVirtualBufferPercent = 0.0;
        this.livePersonalizedRiskMultiplierVeryConservative = 1.0;
        this.livePersonalizedRiskMultiplierConservative = 1.0;
        this.livePersonalizedRiskMultiplierAggressive = 1.0;
        this.livePersonalizedRiskMultiplierVeryAggressive = 1.0;
        this.livePersonalizedBWRiskConfPctNormal = 75;
        this.liveDefaultBwRiskConfPct = 50;
        this.defaultBwRiskConfPct = 50;
        this.liveHighBwRiskConfPct = 75;
        this.liveHighBwRiskConfPctUltraLowLatency = 75;
        this.highBwRiskConfPct = 75;
        this.adHighBwRiskConfPct = 0;
        this.adHighBwRiskConfPctOnScreen = 0;
        this.adHighBwRiskConfPctPrefetch = 0;
        this.backgroundPrefetchHighBwRiskConfPct = 0;
        this.enableConfRiskBwCache = false;
        this.shouldDeprecateLiveInitialABR = false;
        this.shouldCountFirstChunkOnly = false;
        this.honorDefaultBandwidthSR = false;
        this.bypassWidthLimitsSponsoredVerticalVideos = true;
        this.maxNumberSmallBwSamplesIgnored = 0;
        this.enableInitialBWStdDevFix = false;
        this.disableLiveDefaultDataSourceBwSamples = false;
        this.shouldDeleteNonSR = false;
        this.smartCacheOverrideThreshold = 0.0;
        this.smartCacheOverridePrefetchThreshold = 0.0;
        this.highOrBetterMosThreshold = 0.0;
        this.enableDelayedPrefetchQualitySelection = false;
        this.useUnifiedUploadMos = false;
        this.usePlaybackCsvqm = false;
        this.useOverallMosForABR = false;
        this.minOverallMosForABR = 0.0;
        this.modOverallMosForABR = 0.0;
        this.usePlaybackMosForLowMosABR = true;
        this.enableXPlatBweParity = false;
        this.enableAndroidAPIBitrate = false;
        this.androidBandwidthFallbackNumberOfSamples = -1;
        this.xplatUseLowPassFilter = true;
        this.xplatLowPassFilterAlphaMultiplier = 1.0;
        this.xplatWindowSizeSeconds = 20L;
        this.xplatWindowMinSamples = 10L;
        this.xplatAlphaBitrate = 0.1;
        this.xplatAlphaLatency = 0.25;
        this.xplatMaxNumSmallSamplesIgnored = -1L;
        this.minRationalGamblerMultiplier = 0.5;
        this.maxRationalGamblerMultiplier = 2.0;
        this.minBufferDurationMsRationalGambler = 5000L;
        this.maxRationalGamblerABREvaluationDurationMs = 30000L;
        this.honorDefaultBandwidthWhenNoEstimate = false;
        this.defaultInitialBitrateWhenNoEstimate = 0L;
        this.shouldUseLowPassEMAAsymmetryForBWEstimation = false;
        this.shouldUseLowPassEMAForBWEstimation = false;
        this.shouldUseLowPassWithWeightedEMAForBWEstimation = false;
        this.liveShouldUseLowPassEMAAsymmetryForBWEstimation = false;
        this.liveShouldUseLowPassWithWeightedEMAForBWEstimation = false;
        this.liveUpdateFormatsWithIntentionChange = false;
        this.liveUseMaxBitrateForABRIfLower = false;
        this.liveUseMaxBitrateForAOCIfLower = false;
        this.overrideCacheWhenHighMos = false;
        this.overrideCacheWhenHighMosForPrefetch = false;
        this.liveUsePersonalizedVirtualBuffer = false;
        this.liveUseRiskRewardRatio = false;
        this.liveAbrDurationForIntentional = 0;
        this.shouldUseFreshAbrEvaluatorPerLivePrefetch = false;
        this.maxWidthToPrefetchAbr = 640;
        this.maxWidthToPrefetchAbrCell = 480;
        // Caller values are mixed in among the literals; each final field must be assigned exactly
        // once in this body or the class does not compile.
        this.maxWidthInlinePlayer = maxWidthInlinePlayer;
        this.maxWidthCell = 480;
        this.maxWidthSphericalVideo = maxWidthSphericalVideo;
        this.maxInitialBitrate = maxInitialBitrate;
        this.prefetchLongQueueBandwidthConfidencePct = -1;
        this.prefetchShortQueueBandwidthConfidencePct = -1;
        this.maxBandwidthMultiplier = maxBandwidthMultiplier;
        this.maxTTFBMultiplier = maxTTFBMultiplier;
        this.minTTFBMultiplier = minTTFBMultiplier;
        this.storiesMinTTFBMultiplier = 0.5f;
        this.latencyBasedTargetBufferSizeMs = 3000;
        this.enableAvoidOnCellular = false;
        this.minMosConstraintLimit = minMosConstraintLimit;
        this.bypassWidthLimitsStories = false;
        this.bypassWidthLimitsStoriesPrefetch = false;
        this.enableSegmentBitrate = enableSegmentBitrate;
        this.shouldFilterHardwareCapabilities = false;
        this.minPartiallyCachedSpan = 1.0f;
        this.hashUrlForUnique = false;
        this.screenWidthMultiplierLandscapeVideo = 1.2f;
        this.screenWidthMultiplierPortraitVideo = 1.2f;
        this.enablePhysicalDisplaySize = false;
        this.enableLandscapeDisplayFix = false;
        this.enableMultiAudioSupport = false;
        this.enableAudioIbrEvaluator = enableAudioIbrEvaluator;
        this.enableAudioPrefetchAoc = false;
        this.enableUseLastPreCacheAudioFormat = false;
        this.enableAudioIbrCache = false;
        this.minWatchableMos = minWatchableMos;
        this.treatShortFormAsStories = false;
        this.treatCurrentNullAsLowBuffer = false;
        this.useDefaultFormatAsBackupForScreenWidthConstraints = false;
        this.useMosAwareCachedSelection = false;
        this.storiesMinMosForCachedQuality = 0;
        this.minMosForCachedQuality = 0;
        this.mosDiffPctForCachedQuality = 0;
        this.dropRenderFrameRatioForPreventAbrUp = dropRenderFrameRatioForPreventAbrUp;
        this.minFramesDropForPreventAbrUp = minFramesDropForPreventAbrUp;
        this.minFramesRenderedForPreventAbrUp = minFramesRenderedForPreventAbrUp;
        this.minWidthMultiplierFrameDrop = minWidthMultiplierFrameDrop;
        this.forceUpdateFormatListIfFormatSizeChanged = false;
        this.bypassPrefetchWidthLimits = bypassPrefetchWidthLimits;
        this.shouldEnableAvoidOnABR = shouldEnableAvoidOnABR;
        this.useRiskRewardRatio = false;
        this.riskRewardRatioUpperBound = 0.0f;
        this.useLogarithmicRisk = false;
        this.liveMaxWidthCell = 720;
        this.liveMaxWidthInlinePlayer = 1000;
        this.liveAbrLatencyBasedAbrTargetBufferSizeMs = 3000;
        this.livePrefetchLongQueueBandwidthConfidencePct = -1;
        this.livePrefetchShortQueueBandwidthConfidencePct = -1;
        this.liveMinBandwidthMultiplier = 0.3f;
        this.liveMaxBandwidthMultiplier = 2.0f;
        this.liveMaxTTFBMultiplier = 3.0f;
        this.liveMinTTFBMultiplier = 0.5f;
        this.liveShouldAvoidOnCellular = false;
        this.liveMaxWidthToPrefetchCell = 396;
        this.liveMaxWidthToPrefetchWifi = 504;
        this.liveShouldFilterHardwareCapabilities = false;
        this.liveInitialBitrate = 50000;
        this.liveScreenWidthMultiplierLandscapeVideo = 1.2f;
        this.liveScreenWidthMultiplierPortraitVideo = 1.2f;
        this.liveTreatCurrentNullAsLowBuffer = false;
        this.liveAocDefaultLimitIntentionalKbps = 0;
        this.liveAocDefaultLimitUnintentionalKbps = 0;
        this.alwaysPlayLiveCachedData = false;
        this.initSegmentBandwidthExclusionLimitBytes = initSegmentBandwidthExclusionLimitBytes;
        this.liveEnableAudioIbrEvaluator = false;
        this.liveEnableAudioIbrCache = false;
        this.initialCachedBwSizeBytes = 0;
    }
}
