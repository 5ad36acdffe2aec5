// Stand-in for the maker's player library's bandwidth estimate value: A00 the bandwidth (bits per
// second, -1 when there is none), A01 the meter that made it, and the time to first byte (ms),
// their deviations (the bandwidth's in thousandths) and weights.
package com.facebook.exoplayer.bandwidthestimator.estimate;

import com.facebook.exoplayer.formatevaluator.configuration.AbrContextAwareConfiguration;

public class VideoBandwidthEstimate {
    public final long A00;
    public Object A01;
    public final long ttfbMs;
    public final long ttfbWeight;
    public final long ttfbDeviation;
    public final long bandwidthWeight;
    public final long bandwidthDeviation;
    public final int sampleCount;
    public final AbrContextAwareConfiguration configuration;

    public VideoBandwidthEstimate() {
        this(0L, 0L, 0L, -1L, 0L, 0L, 0, null);
    }

    public VideoBandwidthEstimate(long ttfbMs, long ttfbWeight, long ttfbDeviation, long bandwidth,
            long bandwidthWeight, long bandwidthDeviation, int sampleCount,
            AbrContextAwareConfiguration configuration) {
        this.ttfbMs = ttfbMs;
        this.ttfbWeight = ttfbWeight;
        this.ttfbDeviation = ttfbDeviation;
        this.A00 = bandwidth;
        this.bandwidthWeight = bandwidthWeight;
        this.bandwidthDeviation = bandwidthDeviation;
        this.sampleCount = sampleCount;
        this.configuration = configuration;
    }

    @Override
    public String toString() {
        return "bw=" + A00 + ", bwStd=" + bandwidthDeviation + ", ttfb=" + ttfbMs + ", ttfbStd=" + ttfbDeviation
                + ", samples=" + sampleCount;
    }
}
