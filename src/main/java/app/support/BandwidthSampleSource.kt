package app.support

/**
 * Sample source that holds a reference to the [VideoBandwidthEstimator] that created it.
 */
class BandwidthSampleSource : AbstractSampleSource {
    /**
     * Keeps the estimator that created this source alive for as long as the source is.
     */
    private val owner: VideoBandwidthEstimator

    constructor(
        dispatcher: ImmediateDispatcher,
        provider: BweEstimateProvider,
        videoBandwidthEstimator: VideoBandwidthEstimator,
        shouldCountFirstChunkOnly: Boolean) : super(
        dispatcher,
        provider,
        shouldCountFirstChunkOnly
    ) {
        this.owner = videoBandwidthEstimator
    }
}
