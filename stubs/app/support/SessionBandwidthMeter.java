// Stand-in for the video player library's bandwidth view of a player (renamed into app.support):
// its meter, and the estimate the cache decision reads, in kbit/s (0 before any transfer).
package app.support;

public final class SessionBandwidthMeter {
    public final VideoBandwidthEstimator estimator;

    public SessionBandwidthMeter(VideoBandwidthEstimator estimator) {
        this.estimator = estimator;
    }

    public long getEstimate() {
        return Math.max(estimator.getCurrentBandwidth(), 0L) / 1000L;
    }
}
