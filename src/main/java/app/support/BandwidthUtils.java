/*
 * Turns a bandwidth estimate into the bitrate a download of a given size can sustain at a chosen
 * confidence, padding the estimate by its deviations with a normal quantile.
 */
package app.support;

import com.facebook.exoplayer.bandwidthestimator.estimate.VideoBandwidthEstimate;
import com.facebook.exoplayer.formatevaluator.configuration.AbrContextAwareConfiguration;

/** Bandwidth figures for bitrate decisions. */
public final class BandwidthUtils {
    private BandwidthUtils() {}

    public static boolean isLiveFormat(Format2 format) {
        return format.live;
    }

    /**
     * The bitrate a transfer of bytes can count on with confidencePct percent confidence: the
     * estimate lowered and its time to first byte raised by the normal quantile of confidencePct
     * times their deviations, then bytes * 8000 / (ttfb + transfer ms). No estimate gives a
     * BitrateEstimate with maxBitrate -1.
     */
    public static BitrateEstimate estimateWithConfidence(BweEstimateProvider provider,
            AbrContextAwareConfiguration config, int confidencePct, long bytes) {
        BitrateEstimate result = new BitrateEstimate();
        // Any other provider type yields the default result.
        if (!(provider instanceof VideoBandwidthEstimator)) {
            return result;
        }
        VideoBandwidthEstimate estimate = ((VideoBandwidthEstimator) provider).getBandwidthEstimate();
        // An A00 of zero or less also yields it.
        if (estimate.A00 <= 0) {
            return result;
        }
        // At 50 percent z is 0, so neither figure moves; above 50, z is positive and both figures
        // turn more cautious.
        double z = normalQuantile(confidencePct / 100.0);
        // The bandwidth deviation is kept in thousandths.
        double bandwidth = Math.max(estimate.A00 - z * estimate.bandwidthDeviation / 1000.0, 1.0);
        double ttfbMs = Math.max(estimate.ttfbMs + z * estimate.ttfbDeviation, 0.0);
        long bitrate = bytes <= 0 ? (long) bandwidth
                : (long) (bytes * 8000.0 / (ttfbMs + bytes * 8000.0 / bandwidth));
        result.setMaxBitrate(estimate.A00);
        result.setBitrate(bitrate);
        result.setIndex(estimate.sampleCount);
        return result;
    }

    // Inverse of the standard normal distribution (Acklam's rational approximation).
    static double normalQuantile(double p) {
        // Clamping keeps p off 0 and 1, where the logarithm below would be infinite, so 0 or 100
        // percent still give finite quantiles.
        p = Math.min(Math.max(p, 1e-6), 1 - 1e-6);
        double[] a = {-39.69683028665376, 220.9460984245205, -275.9285104469687, 138.3577518672690,
                -30.66479806614716, 2.506628277459239};
        double[] b = {-54.47609879822406, 161.5858368580409, -155.6989798598866, 66.80131188771972,
                -13.28068155288572};
        double[] c = {-0.007784894002430293, -0.3223964580411365, -2.400758277161838, -2.549732539343734,
                4.374664141464968, 2.938163982698783};
        double[] d = {0.007784695709041462, 0.3224671290700398, 2.445134137142996, 3.754408661907416};
        // The lower tail uses q = sqrt(-2 ln p); the upper tail reuses it by symmetry.
        if (p < 0.02425) {
            double q = Math.sqrt(-2 * Math.log(p));
            return (((((c[0] * q + c[1]) * q + c[2]) * q + c[3]) * q + c[4]) * q + c[5])
                    / ((((d[0] * q + d[1]) * q + d[2]) * q + d[3]) * q + 1);
        }
        if (p > 1 - 0.02425) {
            return -normalQuantile(1 - p);
        }
        // Central region: p 0.5 gives q 0 and a result of 0.
        double q = p - 0.5;
        double r = q * q;
        return (((((a[0] * r + a[1]) * r + a[2]) * r + a[3]) * r + a[4]) * r + a[5]) * q
                / (((((b[0] * r + b[1]) * r + b[2]) * r + b[3]) * r + b[4]) * r + 1);
    }
}
