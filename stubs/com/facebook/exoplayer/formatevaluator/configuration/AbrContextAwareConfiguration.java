// Stand-in for the maker's player library's ABR configuration view: the app's AbrConfig values
// picked for the context (audio or video stream, live or not, latency class).
package com.facebook.exoplayer.formatevaluator.configuration;

import app.support.AbrConfig;
import app.support.PlaybackSessionInfo;
import app.support.SelectionContext;
import com.facebook.traffic.constants.BweAnnotationRequestType;

public class AbrContextAwareConfiguration {
    public final AbrConfig abrSetting;
    public final boolean audio;
    public final PlaybackPreferences playbackPreferences = new PlaybackPreferences();

    /** Per-playback choices: the in-band bandwidth estimate requested in annotations. */
    public static final class PlaybackPreferences {
        public BweAnnotationRequestType bweAnnotationRequestType = BweAnnotationRequestType.NONE;
    }

    public AbrContextAwareConfiguration(AbrConfig abrSetting, boolean audio) {
        this.abrSetting = abrSetting;
        this.audio = audio;
    }

    public boolean shouldUseLowPassEMAForBWEstimation() {
        return abrSetting.shouldUseLowPassEMAForBWEstimation;
    }

    public boolean shouldUseLowPassEMAAsymmetryForBWEstimation() {
        return abrSetting.shouldUseLowPassEMAAsymmetryForBWEstimation;
    }

    public boolean shouldUseLowPassWithWeightedEMAForBWEstimation() {
        return abrSetting.shouldUseLowPassWithWeightedEMAForBWEstimation;
    }

    public double getMaxAlphaLowPassEMABwDown() {
        return abrSetting.maxAlphaLowPassEMABwDown;
    }

    public double getMaxAlphaLowPassEMABwUp() {
        return abrSetting.maxAlphaLowPassEMABwUp;
    }

    public double getMaxAlphaLowPassEMABwVol() {
        return abrSetting.maxAlphaLowPassEMABwVol;
    }

    public double getMaxAlphaLowPassEMATtfbDown() {
        return abrSetting.maxAlphaLowPassEMATtfbDown;
    }

    public double getMaxAlphaLowPassEMATtfbUp() {
        return abrSetting.maxAlphaLowPassEMATtfbUp;
    }

    public double getMaxAlphaLowPassEMATtfbVol() {
        return abrSetting.maxAlphaLowPassEMATtfbVol;
    }

    /** Audio adds the boosted audio bitrate to the video's; video counts its own bitrate. */
    public double getSystemicRiskBitrateBoostFactor(boolean live) {
        if (!audio) {
            return 1.0;
        }
        return live ? abrSetting.liveSystemicRiskAudioBitrateBoostFactor : abrSetting.systemicRiskAudioBitrateBoostFactor;
    }

    public boolean getSystemicRiskEnableDynamicOtherBitrate(boolean live) {
        return audio && abrSetting.systemicRiskAudioEnableDynOtherBitrate;
    }

    public int getSystemicRiskOtherBitrate(boolean live) {
        if (!audio) {
            return 0;
        }
        return live ? abrSetting.liveSystemicRiskAudioOtherBitrate : abrSetting.systemicRiskAudioOtherBitrate;
    }

    public long getMaxInitialBitrate() {
        return abrSetting.maxInitialBitrate;
    }

    /** Live playback without live systemic risk keeps its current format. */
    public boolean isSystemicRiskIBR(boolean live, PlaybackSessionInfo playbackSessionInfo) {
        return live && !abrSetting.liveSystemicRiskEnable;
    }

    public double getSystemicRiskLowMosFactor(boolean live) {
        if (audio) {
            return live ? abrSetting.liveSystemicRiskAudioLowMosFactor : abrSetting.systemicRiskAudioLowMosFactor;
        }
        return live ? abrSetting.liveSystemicRiskLowMosFactor : abrSetting.systemicRiskLowMosFactor;
    }

    public int getSystemicRiskAvgSegmentDurationMs() {
        return abrSetting.systemicRiskAvgSegmentDurationMs;
    }

    public int getSystemicRiskMaxLookaheadDurationMs() {
        return abrSetting.liveSystemicRiskMaxLookaheadDurationMs;
    }

    public boolean usePersonalizedVirtualBuffer() {
        return abrSetting.liveUsePersonalizedVirtualBuffer;
    }

    public double getPersonalizedVirtualBufferPercent() {
        return abrSetting.personalizedVirtualBufferPercent;
    }

    public double getVirtualBufferPercent(int connectionType) {
        switch (connectionType) {
            case SelectionContext.CONNECTION_LIVE:
                return abrSetting.liveVirtualBufferPercent;
            case SelectionContext.CONNECTION_LIVE_LOW_LATENCY:
                return abrSetting.liveLSBVirtualBufferPercent;
            case SelectionContext.CONNECTION_LIVE_ULTRA_LOW_LATENCY:
                return abrSetting.liveULSBVirtualBufferPercent;
            default:
                return abrSetting.virtualBufferPercent;
        }
    }

    public int getModWatchableMos() {
        return abrSetting.modWatchableMos;
    }

    /** Formats are ordered highest first; ultra-low latency can start higher than the last one. */
    public int getLatencyAdjustedLowestQualityIndex(int formatCount, int connectionType) {
        int lowest = formatCount - 1;
        int adjusted = abrSetting.ultraLowLatencyAdjustedLowestQualityIndex;
        if (connectionType == SelectionContext.CONNECTION_LIVE_ULTRA_LOW_LATENCY && adjusted >= 0) {
            return Math.min(adjusted, lowest);
        }
        return lowest;
    }

    public int getDefaultBwRiskConfPct() {
        return abrSetting.defaultBwRiskConfPct;
    }

    public int getHighBwRiskConfPct(int connectionType) {
        switch (connectionType) {
            case SelectionContext.CONNECTION_VOD:
                return abrSetting.highBwRiskConfPct;
            case SelectionContext.CONNECTION_LIVE_ULTRA_LOW_LATENCY:
                return abrSetting.liveHighBwRiskConfPctUltraLowLatency;
            default:
                return abrSetting.liveHighBwRiskConfPct;
        }
    }

    public boolean enableMosOverride() {
        return abrSetting.enableMosOverride;
    }

    public boolean useOverallMosForABR() {
        return abrSetting.useOverallMosForABR;
    }

    public double getSystemicRiskFactor(boolean live, int connectionType) {
        if (audio) {
            return live ? abrSetting.liveSystemicRiskAudioFactor : abrSetting.systemicRiskAudioFactor;
        }
        if (!live) {
            return abrSetting.systemicRiskFactor;
        }
        if (connectionType == SelectionContext.CONNECTION_LIVE_LOW_LATENCY && abrSetting.liveUserLowLatencySystemicRiskFactor > 0) {
            return abrSetting.liveUserLowLatencySystemicRiskFactor;
        }
        if (connectionType == SelectionContext.CONNECTION_LIVE_ULTRA_LOW_LATENCY
                && abrSetting.liveUserUltraLowLatencySystemicRiskFactor > 0) {
            return abrSetting.liveUserUltraLowLatencySystemicRiskFactor;
        }
        return abrSetting.liveSystemicRiskFactor;
    }

    public double getRiskAdjFactor(boolean live, int connectionType) {
        if (audio) {
            return live ? abrSetting.liveAudioRiskAdjFactor : abrSetting.audioRiskAdjFactor;
        }
        if (!live) {
            return 0.0;
        }
        if (connectionType == SelectionContext.CONNECTION_LIVE_ULTRA_LOW_LATENCY
                && abrSetting.liveUserUltraLowLatencyRiskAdjFactor > 0) {
            return abrSetting.liveUserUltraLowLatencyRiskAdjFactor;
        }
        return abrSetting.liveRiskAdjFactor;
    }

    public boolean useMaxBitrateForABRIfLower() {
        return abrSetting.liveUseMaxBitrateForABRIfLower;
    }

    public boolean shouldUseRiskRewardRatio(boolean live) {
        return live ? abrSetting.liveUseRiskRewardRatio : abrSetting.useRiskRewardRatio;
    }

    public double getRiskRewardRatioUpperBound() {
        return abrSetting.riskRewardRatioUpperBound;
    }
}
