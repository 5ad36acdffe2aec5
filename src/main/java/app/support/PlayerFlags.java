/*
 * Holds an immutable, serializable set of player feature switches and tuning numbers. The only
 * constructor takes nine booleans and assigns each to its matching field. Every other field is set
 * to a constant, so instances differ only in those nine values.
 */
package app.support;

import java.io.Serializable;

public final class PlayerFlags implements Serializable {
   /**
    * Java serialization compares this value on read; a stream written with a different value fails
    * with InvalidClassException.
    */
   public static final long serialVersionUID = 1876547537090411602L;

   /**
    * All fields are public and final, and are set only in the constructor.
    */
   public final boolean enableVideoProcessorManager;
   public final boolean useUpgradedDashManifestProcessing;
   public final boolean useLegacyLiveWindowCalculation;
   public final boolean useLiveConfigurationTargetOffset;
   public final boolean useLivePresentationOffset;
   public final boolean enableCopyDashRepresentationHolder;
   public final boolean enableMediaCodecRendererUpgrade;
   public final boolean enableVideoMixedDecoderAdaptiveness;
   public final boolean enableVideoMixedDecoderAdaptivenessForMcm;
   public final boolean enableAudioMixedDecoderAdaptiveness;
   public final boolean enableAudioMixedDecoderAdaptivenessForMcm;
   public final boolean skipChangeFrameRateStrategy;
   public final boolean enableMediaCodecSupportVerifyFormats;
   public final boolean enableSetAv1InputMaxSize;
   public final boolean ignoreAudioDecoderMaxInputSize;
   public final boolean enableAudioEncoderPaddingCheck;
   public final boolean disableAudioEncoderOutputDelayPadding;
   public final boolean enableFrameManagerReleaseOnSurfaceDestroy;
   public final boolean enableFrameManagerReleaseOnRendererDisable;
   /**
    * Set to -1 by the constructor, as are frameManagerFrameReleaseLowerThreshold,
    * videoWidthToEnableSREffects and threadSleepTimeMsForDecoderInitFailure.
    */
   public final int frameManagerFrameReleaseUpperThreshold;
   public final int frameManagerFrameReleaseLowerThreshold;
   public final boolean enableAvoidNullDrmInitData;
   public final boolean enableExoPlayerV2;
   public final boolean enableDrmSessionStore;
   /**
    * Fixed at 10 by the constructor.
    */
   public final int exoplayerPollingIntervalMs;
   public final boolean enableFastVideoEffectsEnabling;
   public final int videoWidthToEnableSREffects;
   public final boolean disableExoImplBufferingCheck;
   public final boolean enableExoCustomErrorHandling;
   public final boolean disableVerifyApplicationThread;
   /**
    * Fixed at -1L by the constructor.
    */
   public final long initialRendererOffsetPositionUs;
   public final boolean enableCustomBufferDurationUs;
   /**
    * Fixed at 0 by the constructor.
    */
   public final int microStallThresholdMsToUseMinBuffer;
   public final boolean enableChunkSourceExceptionLogging;
   public final boolean enableVerifyApplicationThreadStackTraceLogging;
   public final boolean enableSeekTimelineResync;
   public final boolean enableSeekFailSafeCurrentPositionUs;
   public final int threadSleepTimeMsForDecoderInitFailure;
   public final boolean disableEventQueueing;
   public final boolean enableCodecReInitUponSetSurfaceFailure;
   public final boolean enableAudioFocusManagerModularization;
   public final boolean enableStreamVolumeManagerNoopModularization;
   public final boolean enableWakeLockManagerNoopModularization;
   public final boolean enableWifiLockManagerNoopModularization;
   public final boolean disablePlayerId;
   public final boolean disableAudioSessionId;
   public final boolean enableAbsoluteSeek;
   public final boolean enableOnCuesMigration;
   public final boolean reduceRetryBeforePlay;
   public final boolean allowKeepLoadingOnSeek;
   public final boolean useLazyMediaSourcePreparation;
   public final boolean mediaCodecAlwaysReleaseOnDisable;
   public final boolean quickPlayerPrepare;
   public final boolean maskTimelineOldContentPositionFix;
   public final boolean skipBufferDurationMasking;
   public final boolean disableExoLiveSpeedPlaybackControl;
   public final boolean alignTrackSelectionPlaybackSpeedUpdate;
   /**
    * Fixed at 100 by the constructor.
    */
   public final int maximumBufferAheadPeriods;
   public final boolean progressiveBufferDurationPrepareFix;
   public final boolean ignoreReleaseTimeoutException;
   public final boolean delayStartedPlayingCallback;
   public final boolean disableNonMediaClockPlaybackSpeedUpdates;
   public final boolean enablePlaybackSpeedLoggingFix;
   public final boolean handleMinLoadPositionEmptyMediaChunk;
   public final boolean handleOutdatedMediaPeriodIdFix;
   public final boolean retryAudioTrackWithMinBufferRequired;

   /**
    * Parameters are positional booleans in an order unlike the field order, so callers must match
    * this list. In order, they fill enableMediaCodecRendererUpgrade, enableExoPlayerV2,
    * disableExoImplBufferingCheck, disableVerifyApplicationThread,
    * enableChunkSourceExceptionLogging, disableEventQueueing, allowKeepLoadingOnSeek,
    * disableExoLiveSpeedPlaybackControl and progressiveBufferDurationPrepareFix. Swapping two
    * arguments still compiles but sets the wrong flags.
    */
   public PlayerFlags(boolean enableMediaCodecRendererUpgrade, boolean enableExoPlayerV2, boolean disableExoImplBufferingCheck,
                      boolean disableVerifyApplicationThread, boolean enableChunkSourceExceptionLogging,
                      boolean disableEventQueueing, boolean allowKeepLoadingOnSeek, boolean disableExoLiveSpeedPlaybackControl,
                      boolean progressiveBufferDurationPrepareFix) {
      // Every boolean not taken from a parameter is false, except enableSetAv1InputMaxSize,
      // enableFrameManagerReleaseOnRendererDisable and enableAvoidNullDrmInitData, which are true.
      this.enableVideoProcessorManager = false;
      this.useUpgradedDashManifestProcessing = false;
      this.useLegacyLiveWindowCalculation = false;
      this.useLiveConfigurationTargetOffset = false;
      this.useLivePresentationOffset = false;
      this.enableCopyDashRepresentationHolder = false;
      this.enableMediaCodecRendererUpgrade = enableMediaCodecRendererUpgrade;
      this.enableVideoMixedDecoderAdaptiveness = false;
      this.enableVideoMixedDecoderAdaptivenessForMcm = false;
      this.enableAudioMixedDecoderAdaptiveness = false;
      this.enableAudioMixedDecoderAdaptivenessForMcm = false;
      this.skipChangeFrameRateStrategy = false;
      this.enableMediaCodecSupportVerifyFormats = false;
      // One of three constant booleans set to true.
      this.enableSetAv1InputMaxSize = true;
      this.ignoreAudioDecoderMaxInputSize = false;
      this.enableAudioEncoderPaddingCheck = false;
      this.disableAudioEncoderOutputDelayPadding = false;
      this.enableFrameManagerReleaseOnSurfaceDestroy = false;
      // Also fixed at true.
      this.enableFrameManagerReleaseOnRendererDisable = true;
      this.frameManagerFrameReleaseUpperThreshold = -1;
      this.frameManagerFrameReleaseLowerThreshold = -1;
      // The last of the three constant true flags.
      this.enableAvoidNullDrmInitData = true;
      this.enableExoPlayerV2 = enableExoPlayerV2;
      this.enableDrmSessionStore = false;
      this.exoplayerPollingIntervalMs = 10;
      this.enableFastVideoEffectsEnabling = false;
      this.videoWidthToEnableSREffects = -1;
      this.disableExoImplBufferingCheck = disableExoImplBufferingCheck;
      this.enableExoCustomErrorHandling = false;
      this.disableVerifyApplicationThread = disableVerifyApplicationThread;
      this.initialRendererOffsetPositionUs = -1L;
      this.enableCustomBufferDurationUs = false;
      this.microStallThresholdMsToUseMinBuffer = 0;
      this.enableChunkSourceExceptionLogging = enableChunkSourceExceptionLogging;
      this.enableVerifyApplicationThreadStackTraceLogging = false;
      this.enableSeekTimelineResync = false;
      this.enableSeekFailSafeCurrentPositionUs = false;
      this.threadSleepTimeMsForDecoderInitFailure = -1;
      this.disableEventQueueing = disableEventQueueing;
      this.enableCodecReInitUponSetSurfaceFailure = false;
      this.enableAudioFocusManagerModularization = false;
      this.enableStreamVolumeManagerNoopModularization = false;
      this.enableWakeLockManagerNoopModularization = false;
      this.enableWifiLockManagerNoopModularization = false;
      this.disablePlayerId = false;
      this.disableAudioSessionId = false;
      this.enableAbsoluteSeek = false;
      this.enableOnCuesMigration = false;
      this.reduceRetryBeforePlay = false;
      this.allowKeepLoadingOnSeek = allowKeepLoadingOnSeek;
      this.useLazyMediaSourcePreparation = false;
      this.mediaCodecAlwaysReleaseOnDisable = false;
      this.quickPlayerPrepare = false;
      this.maskTimelineOldContentPositionFix = false;
      this.skipBufferDurationMasking = false;
      this.disableExoLiveSpeedPlaybackControl = disableExoLiveSpeedPlaybackControl;
      this.alignTrackSelectionPlaybackSpeedUpdate = false;
      this.maximumBufferAheadPeriods = 100;
      this.progressiveBufferDurationPrepareFix = progressiveBufferDurationPrepareFix;
      this.ignoreReleaseTimeoutException = false;
      this.delayStartedPlayingCallback = false;
      this.disableNonMediaClockPlaybackSpeedUpdates = false;
      this.enablePlaybackSpeedLoggingFix = false;
      this.handleMinLoadPositionEmptyMediaChunk = false;
      this.handleOutdatedMediaPeriodIdFix = false;
      this.retryAudioTrackWithMinBufferRequired = false;
   }
}
