// Stand-in for the maker's player service event "HttpTransferRequestedEvent": an HTTP transfer the player requested.
package com.facebook.video.heroplayer.ipc;

import X.CacheType;
import X.EventType;
import X.ServiceEvent;
import X.RequestType;

public class HttpTransferRequestedEvent extends ServiceEvent {
    public long avgBitrate;
    public long bufferedDurationMs;
    public long bufferedDurationMsAtDataSpecCreation;
    public CacheType cacheType = CacheType.NOT_CACHED;
    public long cdnResponseTime;
    public String codec;
    public long confidenceBasedBitrateEstimate;
    public long confidencePctForBitrateEstimate;
    public String contentType;
    public String dataSourceFactory;
    public long dataSpecCreationTimeMs;
    public String exceptionMessage;
    public long expectedPredictedNumber;
    public boolean inRewoundState;
    public boolean isChunkedTransfer;
    public boolean isFBMS;
    public boolean isFbPredictiveDASH;
    public boolean isFirstTimePlay;
    public boolean isInWarmup;
    public boolean isLowestBitrate;
    public boolean isManifestDynamic;
    public boolean isPredictedURL;
    public boolean isPrefetch;
    public boolean isSkipAheadChunk;
    public boolean isSpherical;
    public boolean isSponsored;
    public boolean isTemplatedManifest;
    public String latestSegmentId;
    public long manifestFirstSegmentStartTs;
    public long manifestLastSegmentEndTs;
    public long manifestNumSegments;
    public long minimumLoadPositionMs;
    public int networkPriority;
    public long numSegmentsToEndOfManifest;
    public String oneObserved;
    public String oneReqWave;
    public String oneResWave;
    public String oneVariant;
    public String playOrigin;
    public String playSubOrigin;
    public long playerId;
    public String playerType;
    public int positionInUnit;
    public String predictedNumberMapping;
    public String prefetchSource;
    public String qualityLabel;
    public long requestedLength;
    public long segmentDurationMs;
    public long segmentStartMs;
    public long startVideoBandwidth;
    public long startVideoTTFB;
    public long startingByteOffset;
    public int streamType;
    public long transferSeqNum;
    public long upstreamTTFB;
    public String url;
    public String videoBandwidthEstimateStr;
    public String videoId;
    public String vpSessionId;

    public HttpTransferRequestedEvent() {
        super(EventType.HTTP_TRANSFER_REQUESTED);
    }
}
