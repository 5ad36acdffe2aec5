/*
 * Supplies bandwidth estimates for one player, backed by a single process-wide
 * SharedBandwidthEstimator. Construction builds a sample source that reports back to this object,
 * then fetches the shared estimator or creates it. Every read of the shared estimator holds a lock
 * on it. getBandwidthEstimate falls back to an empty estimate when the shared one is not positive,
 * and getEstimateByKey never uses its key.
 */
package app.support

import android.os.Handler
import com.facebook.exoplayer.bandwidthestimator.estimate.VideoBandwidthEstimate
import com.facebook.exoplayer.formatevaluator.configuration.AbrContextAwareConfiguration
import com.facebook.traffic.knob.InbandTelemetryBweEstimate

class VideoBandwidthEstimator(
    private val configuration: AbrContextAwareConfiguration,
    private val eventFactory: EventFactory?
) : BweEstimateProvider {

    /**
     * getTransferListener hands this out, so transfer events feed samples in, with this object as
     * both provider and owner.
     */
    private var sampleSource: BandwidthSampleSource
    private var listener: BandwidthEventListener? = null
    private var sampleCount = 0
    private val sharedEstimator: SharedBandwidthEstimator

    init {
        sampleSource = BandwidthSampleSource(
            ImmediateDispatcher,
            this,
            this,
            configuration.abrSetting.shouldCountFirstChunkOnly
        )

        // Locks the companion object, the same monitor getInstance uses, so concurrent
        // constructions create only one shared instance.
        sharedEstimator = synchronized(SharedBandwidthEstimator) {
            SharedBandwidthEstimator.sharedInstance ?: SharedBandwidthEstimator(ImmediateDispatcher).also {
                SharedBandwidthEstimator.sharedInstance = it
            }
        }
    }

    companion object {
        /** Estimate returned by [getEstimateByKey] when there is no event factory. */
        private val DEFAULT_ESTIMATE = InbandTelemetryEstimate(InbandTelemetryBweEstimate(InbandTelemetryBweEstimate.Builder()))
    }

    fun getBandwidthEstimate(): VideoBandwidthEstimate {
        val estimate = synchronized(sharedEstimator) {
            sharedEstimator.estimator.getEstimate(configuration)
        }

        // A non-positive A00 is replaced by a freshly built estimate; in either case A01 is set to
        // this estimator.
        val result = if (estimate.A00 > 0) {
            estimate
        } else {
            VideoBandwidthEstimate()
        }

        result.A01 = this
        return result
    }

    override fun getCurrentBandwidth(): Long {
        return synchronized(sharedEstimator) {
            sharedEstimator.smoothedEstimate
        }
    }

    override fun getTransferListener(): DataSourceListener {
        return sampleSource
    }

    /**
     * Gets the bandwidth estimate for a given key.
     *
     * @param key The string for the session ID.
     * @return The shared default estimate without an event factory, otherwise a new estimate.
     */
    override fun getEstimateByKey(key: String): InbandTelemetryEstimate {
        // Without an event factory, every call returns the same cached instance; otherwise each
        // call builds a new one.
        if (eventFactory == null) {
            return DEFAULT_ESTIMATE
        }
        val bweEstimate = InbandTelemetryBweEstimate(InbandTelemetryBweEstimate.Builder())
        return InbandTelemetryEstimate(bweEstimate)
    }

    override fun addEventListener(handler: Handler?, eventListener: BandwidthEventListener?) {}

    override fun removeEventListener(eventListener: BandwidthEventListener?) {}
}
