package app.support

/**
 * A global Bandwidth Estimator.
 *
 * Callers synchronize on the instance while reading from it.
 */
class SharedBandwidthEstimator(private val clock: ImmediateDispatcher) :
    AbstractBandwidthTracker() {
    private var tag: String? = null
    private var estimator2: Estimator? = null

    companion object {
        @JvmField
        var sharedInstance: SharedBandwidthEstimator? = null

        /**
         * Returns the shared instance, creating it on first use.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): SharedBandwidthEstimator {
            // Lazily creates the one shared instance; this is the same instance
            // VideoBandwidthEstimator fills in directly.
            synchronized(this) {
                if (sharedInstance == null) {
                    val inst = SharedBandwidthEstimator(ImmediateDispatcher)
                    sharedInstance = inst
                }
                return sharedInstance!!
            }
        }
    }
}
