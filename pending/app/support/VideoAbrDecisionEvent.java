/*
 * Records one adaptive bitrate decision as an AnalyticsEvent of type ABR_DECISION. The constructor
 * copies its arguments into fields and sets a few fields to constants. The result is a snapshot of
 * playback position, buffer length, bandwidth estimates, the current and next formats, constraint
 * details and connection state at the moment of the decision. Every field is final except
 * clientBandwidthBps and playbackSpeed, which can still be written after construction, so code
 * reading a stored event may see values that were set later.
 */
package app.support;

public final class VideoAbrDecisionEvent extends AnalyticsEvent {

    public static final long serialVersionUID = 8923168717515612829L;

    public final long timeMs;

    /**
     * Always false, because the constructor has no parameter for it.
     */
    public final boolean isLive;
    public final boolean isLatencySensitiveBroadcast;

    public final String videoId;
    public final long playerId;

    public final long videoPositionMs;
    public final long bufferDurationMs;

    public final long segmentStartMs;
    public final long segmentDurationMs;

    public final long bandwidthEstimate;
    /**
     * The three server bandwidth fields are always 0; the constructor sets them without taking any
     * arguments for them.
     */
    public final long serverBandwidthBpsAggressive;
    public final long serverBandwidthBpsMean;
    public final long serverBandwidthBpsConservative;
    /**
     * Not final, so it can be overwritten after construction, unlike most fields here.
     */
    public long clientBandwidthBps;

    public final int currentBitrate;
    public final String currentQualityLabel;

    public final int nextBitrate;
    public final String nextQualityLabel;

    public final String highestFormatQualityLabelFromManifest;

    public final int constraintFormatBitrate;
    public final String constraintFormatQualityLabel;

    /**
     * The constructor keeps the caller's array itself, so later changes to its elements show up in
     * this event.
     */
    public final FormatInfo[] formats;

    public final String decisionReasons;
    public final String decisionReasonDetails;

    public final int constraintWidth;

    public final String constraintReasons;
    public final String formatBandwidthEstimates;

    public final int currentWidth;
    public final int nextWidth;

    public final String currentFormatId;
    public final String nextFormatId;

    public final boolean isAudioAbrDecision;
    /**
     * isPrefetch and isBufferFalling are always false, with no constructor parameters behind them.
     */
    public final boolean isPrefetch;
    public final boolean isBufferFalling;

    public final int bandwidthConfidencePct;
    public final long bandwidthEstimateConfBased;

    public final int minViewportDimension;
    public final float formatMos;

    public final String playerOrigin;
    public final String dataConnectionQuality;

    public final boolean isWifi;
    public final String fbEncodingTag;
    public final String fbTagsetUsed;
    public final String fbManifestExperiment;
    public final String fbManifestTimestamp;

    public final int maxNextBitrate;
    public final int nextEffectiveBitrate;

    public final String vpSessionId;

    /**
     * Writable after construction, like clientBandwidthBps.
     */
    public float playbackSpeed;
    public final boolean isNetworkCongested;
    /**
     * Parameters are grouped by type (strings, the formats array, floats, ints, longs, then
     * booleans) rather than in field order. Swapping two arguments of the same type still compiles
     * and silently fills the wrong fields, so callers must match each argument by name.
     */
    public VideoAbrDecisionEvent(
            final String videoId,
            final String currentQualityLabel,
            final String nextQualityLabel,
            final String highestFormatQualityLabelFromManifest,
            final String constraintFormatQualityLabel,
            final String decisionReasons,
            final String decisionReasonDetails,
            final String constraintReasons,
            final String formatBandwidthEstimates,
            final String currentFormatId,
            final String nextFormatId,
            final String playerOrigin,
            final String dataConnectionQuality,
            final String fbEncodingTag,
            final String fbTagsetUsed,
            final String fbManifestExperiment,
            final String fbManifestTimestamp,
            final String vpSessionId,
            final FormatInfo[] formats,
            final float formatMos,
            final float playbackSpeed,
            final int currentBitrate,
            final int nextBitrate,
            final int nextEffectiveBitrate,
            final int maxNextBitrate,
            final int constraintFormatBitrate,
            final int constraintWidth,
            final int currentWidth,
            final int nextWidth,
            final int bandwidthConfidencePct,
            final int minViewportDimension,
            final long timeMs,
            final long playerId,
            final long videoPositionMs,
            final long bufferDurationMs,
            final long segmentStartMs,
            final long segmentDurationMs,
            final long bandwidthEstimate,
            final long clientBandwidthBps,
            final long bandwidthEstimateConfBased,
            final boolean isLive,
            final boolean isAudioAbrDecision,
            final boolean isWifi,
            final boolean isNetworkCongested) {
        // Every instance gets the event type ABR_DECISION.
        super(EventType.ABR_DECISION);

        this.timeMs = timeMs;
        this.isLive = isLive;
        this.isLatencySensitiveBroadcast = false;

        this.videoId = videoId;
        this.playerId = playerId;

        this.videoPositionMs = videoPositionMs;
        this.bufferDurationMs = bufferDurationMs;

        this.segmentStartMs = segmentStartMs;
        this.segmentDurationMs = segmentDurationMs;

        this.bandwidthEstimate = bandwidthEstimate;
        this.serverBandwidthBpsAggressive = 0;
        this.serverBandwidthBpsMean = 0;
        this.serverBandwidthBpsConservative = 0;
        this.clientBandwidthBps = clientBandwidthBps;

        this.currentBitrate = currentBitrate;
        this.currentQualityLabel = currentQualityLabel;

        this.nextBitrate = nextBitrate;
        this.nextQualityLabel = nextQualityLabel;

        this.highestFormatQualityLabelFromManifest =
                highestFormatQualityLabelFromManifest;

        this.constraintFormatBitrate = constraintFormatBitrate;
        this.constraintFormatQualityLabel = constraintFormatQualityLabel;

        this.formats = formats;

        this.decisionReasons = decisionReasons;
        this.decisionReasonDetails = decisionReasonDetails;

        this.constraintWidth = constraintWidth;

        this.constraintReasons = constraintReasons;
        this.formatBandwidthEstimates = formatBandwidthEstimates;

        this.currentWidth = currentWidth;
        this.nextWidth = nextWidth;

        this.currentFormatId = currentFormatId;
        this.nextFormatId = nextFormatId;

        this.isAudioAbrDecision = isAudioAbrDecision;
        this.isPrefetch = false;
        this.isBufferFalling = false;

        this.bandwidthConfidencePct = bandwidthConfidencePct;
        this.bandwidthEstimateConfBased = bandwidthEstimateConfBased;

        this.minViewportDimension = minViewportDimension;
        this.formatMos = formatMos;

        this.playerOrigin = playerOrigin;
        this.dataConnectionQuality = dataConnectionQuality;
        this.isWifi = isWifi;
        this.fbEncodingTag = fbEncodingTag;
        this.fbTagsetUsed = fbTagsetUsed;
        this.fbManifestExperiment = fbManifestExperiment;
        this.fbManifestTimestamp = fbManifestTimestamp;
        this.maxNextBitrate = maxNextBitrate;
        this.nextEffectiveBitrate = nextEffectiveBitrate;
        this.vpSessionId = vpSessionId;
        this.playbackSpeed = playbackSpeed;
        this.isNetworkCongested = isNetworkCongested;
    }

}
