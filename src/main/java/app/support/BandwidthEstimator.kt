/*
 * Keeps two time-ordered deques of throughput and TTFB samples fed by addSample, and turns them
 * into a cached VideoBandwidthEstimate on demand. addSample appends one sample to each deque,
 * trims old entries and marks the cache stale. getEstimate trims again and, only when stale,
 * recomputes with one of three methods chosen from the configuration: a low-pass EMA, a weighted
 * geometric mean faded by age relative to the newest sample, or one faded by age relative to now.
 * Both public methods lock on the instance while touching the deques, cached estimate and stale
 * flag, and timestamps are SystemClock.elapsedRealtime milliseconds.
 */
package app.support

import android.os.SystemClock
import com.facebook.exoplayer.bandwidthestimator.estimate.VideoBandwidthEstimate
import com.facebook.exoplayer.formatevaluator.configuration.AbrContextAwareConfiguration
import java.util.Deque
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Bandwidth estimator.
 */
class BandwidthEstimator(val timebase: ImmediateDispatcher) {

    /**
     * Oldest sample at the front, newest at the back: addSample appends and trimSamples removes
     * from the front.
     */
    val throughputSamples: Deque<ThroughputSample> = AndroidCompatUtil.newDeque()
    /**
     * Ordered like throughputSamples; each accepted addSample call adds one entry here and one
     * there.
     */
    val ttfbSamples: Deque<TtfbSample> = AndroidCompatUtil.newDeque()
    /**
     * Returned unchanged by getEstimate while needsRecompute is false; starts as the no-argument
     * estimate.
     */
    var estimate: VideoBandwidthEstimate = VideoBandwidthEstimate()
    /**
     * Set by addSample and by any trim that removes a sample; getEstimate clears it after
     * recomputing unless the configuration was null.
     */
    var needsRecompute = false

    /**
     * Callers hold the instance lock. Because samples are appended in time order, checking only
     * the front is enough. Example: 12 samples whose first three are 25 s old lose only two, since
     * removal stops once 10 remain.
     */
    private fun trimSamples() {
        val now = SystemClock.elapsedRealtime()
        // Remove samples that are older than 20 seconds and keep at least 10 samples.
        while (throughputSamples.size > 10 && now - throughputSamples.first().timestamp > 20000L) {
            throughputSamples.removeFirst()
            // Any removal changes the inputs, so the cached estimate must be rebuilt.
            needsRecompute = true
        }
        while (ttfbSamples.size > 10 && now - ttfbSamples.first().timestamp > 20000L) {
            ttfbSamples.removeFirst()
            needsRecompute = true
        }
    }

    /**
     * Trimming comes first so that samples that aged out since the last call also force a
     * recompute. The low-pass flag wins over the parity flag. An empty deque yields the default
     * estimate, which keeps the three calculators, all of which read first, last or peekLast, away
     * from empty deques.
     */
    fun getEstimate(ablSettings: AbrContextAwareConfiguration?): VideoBandwidthEstimate {
        synchronized(this) {
            trimSamples()
            if (!needsRecompute) {
                return estimate
            }
            val throughput = throughputSamples
            val ttfb = ttfbSamples
            var stillStale = false
            if (throughput.isEmpty() || ttfb.isEmpty()) {
                estimate = VideoBandwidthEstimate()
            } else if (ablSettings?.shouldUseLowPassEMAForBWEstimation() == true) {
                estimate = lowPassEstimate(ablSettings, throughput, ttfb)
            } else if (ablSettings != null && ablSettings.abrSetting.enableXPlatBweParity) {
                estimate = parityEstimate(ablSettings, throughput, ttfb)
            } else {
                estimate = emaEstimate(ablSettings, throughput, ttfb)
                // Without a configuration the estimate stays marked for recomputation.
                stillStale = ablSettings == null
            }
            // Clearing the flag is what lets later calls return the cache until the next addSample
            // or trim sets it again.
            needsRecompute = stillStale
            return estimate
        }
    }

    /**
     * Builds the estimate from the newest sample of each deque, blending its value and delta
     * fields with an alpha that shrinks when the newest trend is large compared with the usual
     * trend. Volatility blends the spread of older samples around the EMA with the newest sample's
     * own deviation.
     */
    private fun lowPassEstimate(
        ablSettings: AbrContextAwareConfiguration,
        throughput: Deque<ThroughputSample>,
        ttfb: Deque<TtfbSample>
    ): VideoBandwidthEstimate {
        // ============================================================
        // Bandwidth in Low-pass Filtering Param
        // ============================================================
        var prevSample: ThroughputSample? = null
        var alphaBase: Double
        var lastVal = 0.0
        var bwTrend = 0.0
        for (sample in throughput) {
            // The first sample's trend is skipped; after the loop lastVal holds the newest
            // sample's trend.
            if (prevSample != null) {
                lastVal = sample.trend.toDouble()
                bwTrend += abs(lastVal)
            }
            prevSample = sample
        }
        val sampleSize = throughput.size
        if (sampleSize > 1) {
            // Removing the newest trend and dividing by size - 1 gives a mean absolute trend of
            // the samples in between. Example: trends (skipped), 4, -6 give (4 + 6 - 6) / 2 = 2.
            bwTrend = (bwTrend - abs(lastVal)) / (sampleSize - 1)
        }
        // A falling newest trend uses the down alpha; zero or rising uses the up alpha.
        alphaBase = when {
            lastVal < 0 -> ablSettings.getMaxAlphaLowPassEMABwDown()
            else -> ablSettings.getMaxAlphaLowPassEMABwUp()
        }
        var bandwidthAsymmetryRatio = 1.0
        if (ablSettings.shouldUseLowPassEMAAsymmetryForBWEstimation()) {
            // This ratio is applied at the next step only when the newest trend is negative;
            // otherwise the divisor's base is 1.
            bandwidthAsymmetryRatio = ablSettings.getMaxAlphaLowPassEMABwDown() / ablSettings.getMaxAlphaLowPassEMABwUp()
        }
        if (bwTrend > 0) {
            // Example: with bwTrend 2, lastVal -6 and ratio r, alpha becomes alpha / (r + 3), so a
            // newest change far above the usual one lowers the alpha.
            alphaBase *= 1.0 / ((if (lastVal < 0) bandwidthAsymmetryRatio else 1.0) + abs(lastVal) / bwTrend)
        }

        var prevTtfbSample: TtfbSample? = null
        var ttfbTrend = 0.0
        var finalTrend = 0.0
        for (sample in ttfb) {
            if (prevTtfbSample != null) {
                finalTrend = sample.trend.toDouble()
                ttfbTrend += abs(finalTrend)
            }
            prevTtfbSample = sample
        }
        val ttfbSampleSize = ttfb.size
        if (ttfbSampleSize > 1) {
            // Same in-between mean as for bandwidth, over TTFB trends; finalTrend is the newest
            // TTFB trend.
            ttfbTrend = (ttfbTrend - abs(finalTrend)) / (ttfbSampleSize - 1)
        }

        // ============================================================
        // Time to First Bit Sample in Low-pass Filtering Param
        // ============================================================
        var alphaTtfb = when {
            finalTrend < 0 -> ablSettings.getMaxAlphaLowPassEMATtfbDown()
            else -> ablSettings.getMaxAlphaLowPassEMATtfbUp()
        }
        if (ablSettings.shouldUseLowPassEMAAsymmetryForBWEstimation()) {
            // For TTFB the ratio is up over down and is applied when the newest trend is not
            // negative, mirroring the bandwidth case.
            bandwidthAsymmetryRatio = ablSettings.getMaxAlphaLowPassEMATtfbUp() / ablSettings.getMaxAlphaLowPassEMATtfbDown()
        }
        if (ttfbTrend > 0) {
            alphaTtfb *= 1.0 / ((if (finalTrend < 0) 1.0 else bandwidthAsymmetryRatio) + abs(finalTrend) / ttfbTrend)
        }

        // ============================================================
        // LPF Values of Bandwidth
        // ============================================================
        val throughputNewestSample = throughput.peekLast() ?: throw EntityMetadata.createException()
        // alpha weights the newest value and 1 - alpha its delta field; the result is truncated to
        // Long.
        val throughputLowPassEMA =
            ((alphaBase * (throughputNewestSample.value)) + (1.0 - alphaBase) * throughputNewestSample.delta).toLong()

        // ============================================================
        // LPF Values of Time to First Bit Sample
        // ============================================================
        val ttfbNewestSample = ttfb.peekLast() ?: throw EntityMetadata.createException()
        val ttfbLowPassEMA =
            ((alphaTtfb * (ttfbNewestSample.value)) + (1.0 - alphaTtfb) * ttfbNewestSample.delta).toLong()

        // ============================================================
        // Bandwidth Volatility Calculation
        // ============================================================
        var numerator = 0.0
        var diffSquared = 0.0
        // Calculate the average
        for (sample in throughput) {
            // After the loop diffSquared holds the newest sample's squared deviation.
            diffSquared = (sample.value - throughputLowPassEMA).toDouble().pow(2.0)
            numerator += diffSquared
        }
        if (throughput.size > 1) {
            // Subtracting it leaves the older samples' squared deviations, averaged over size - 1.
            numerator = (numerator - diffSquared) / (throughput.size - 1)
        }

        var alphaThroughputVolatility = ablSettings.getMaxAlphaLowPassEMABwVol()
        // A configured volatility alpha above 0.001 replaces the trend-derived alpha; otherwise
        // that alpha is reused.
        if (alphaThroughputVolatility > 0.001) {
            alphaBase = alphaThroughputVolatility
        }
        // The blended deviation is truncated to Long before the multiplication by 1000.
        val throughputVolatility = ((1.0 - alphaBase) * sqrt(numerator) + (alphaBase * sqrt(diffSquared))).toLong() * 1000L

        numerator = 0.0
        diffSquared = 0.0
        // Calculate the average
        for (sample in ttfb) {
            diffSquared = (sample.value - ttfbLowPassEMA).toDouble().pow(2.0)
            numerator += diffSquared
        }
        if (ttfb.size > 1) {
            numerator = (numerator - diffSquared) / (ttfb.size - 1)
        }

        alphaThroughputVolatility = ablSettings.getMaxAlphaLowPassEMATtfbVol()
        if (alphaThroughputVolatility > 0.001) {
            alphaTtfb = alphaThroughputVolatility
        }
        // Unlike the throughput volatility, this is not scaled by 1000.
        val ttfbVolatility = ((1.0 - alphaTtfb) * sqrt(numerator) + alphaTtfb * sqrt(diffSquared)).toLong()
        // Integer mean of the two deque sizes, e.g. 10 and 11 give 10.
        val bwSampleSize = (throughput.size + ttfb.size) / 2
        return VideoBandwidthEstimate(ttfbLowPassEMA, 1000L, ttfbVolatility, throughputLowPassEMA, 1000L, throughputVolatility, bwSampleSize, ablSettings)
    }

    /**
     * Computes weighted geometric means, exp(sum(w * ln v) / sum(w)), of sample values for
     * throughput and TTFB, plus weighted standard deviations around them. Each weight is
     * sqrt(bytes) times an exponential fade by age relative to the newest sample of the same
     * deque, damped for large trends when weighting is enabled.
     */
    private fun parityEstimate(
        ablSettings: AbrContextAwareConfiguration,
        throughput: Deque<ThroughputSample>,
        ttfb: Deque<TtfbSample>
    ): VideoBandwidthEstimate {
        // A throughput sample 10 s older than the newest gets exp(-1), about 0.37.
        val timeBasedFadingFactor = -0.1
        // Trends are measured against half the largest absolute trend.
        val deltaNormalizer = 0.5
        // Faster fade for TTFB: 10 s of age gives exp(-2.5), about 0.08.
        val bytesFadingFactor = -0.25
        // Collect and apply the metadata based multipliers on the weights
        val bwWeights = DoubleArray(ttfb.size)
        val throughputWeights = DoubleArray(throughput.size)
        // ============================================================
        // Bandwidth in Low-pass Filtering Param
        // ============================================================
        val useWeights = ablSettings.shouldUseLowPassWithWeightedEMAForBWEstimation()
        // Floor of 1 keeps the divisor positive when every trend is small or zero.
        var maxDeltaBw = 1.0 // MAX LPD DeltaBw
        if (useWeights) {
            for (sample in throughput) {
                maxDeltaBw = max(abs(sample.trend.toDouble()), maxDeltaBw)
            }
        }
        var bwWeightSum = 0.0
        var bwLogWeightSum = 0.0
        var i = 0
        for (sample in throughput) {
            var deltaWeight = 1.0
            val timeDiffSecs = (throughput.last().timestamp - sample.timestamp) / 1000.0
            if (useWeights && maxDeltaBw > 0) {
                // Example: a trend equal to maxDeltaBw gives 1 / (2 + 1) = 1/3; a zero trend gives
                // 1.
                deltaWeight = 1.0 / (abs(sample.trend.toDouble()) / (deltaNormalizer * maxDeltaBw) + 1)
            }
            // compute throughput weight
            val timeWeight = 1.0 // set fixed to 1
            val byteWeight = 1.0 // set fixed to 1
            val throughputWeight = sqrt(sample.bytes.toDouble()) * exp(timeBasedFadingFactor * timeDiffSecs) * timeWeight * byteWeight * deltaWeight
            // Sample values must be positive for the logarithm to be finite.
            bwLogWeightSum += ln(sample.value.toDouble()) * throughputWeight
            bwWeightSum += throughputWeight
            // Stored by position so the variance loop, walking the deque in the same order, reuses
            // it.
            throughputWeights[i] = throughputWeight
            i++
        }
        // ============================================================
        // Time to First Bit Sample in Low-pass Filtering Param
        // ============================================================
        var dtfbWeightSum = 0.0
        var dtfbLogWeightSum = 0.0
        var maxDeltaNormDt = 1.0 // DtfbMAX LPD DeltaBw
        if (useWeights) {
            for (sample in ttfb) {
                maxDeltaNormDt = max(abs(sample.trend.toDouble()), maxDeltaNormDt)
            }
        }
        var j = 0
        for (sample in ttfb) {
            var deltaWeight = 1.0
            val timeDiffSecs = (ttfb.last().timestamp - sample.timestamp) / 1000.0
            if (useWeights && maxDeltaNormDt > 0) {
                deltaWeight = 1.0 / (abs(sample.trend.toDouble()) / (deltaNormalizer * maxDeltaNormDt) + 1)
            }
            val timeWeight = 1.0 // set fixed to 1
            val byteWeight = 1.0 // set fixed to 1
            val ttfbWeight = sqrt(sample.bytes.toDouble()) * exp(bytesFadingFactor * timeDiffSecs) * timeWeight * byteWeight * deltaWeight
            dtfbLogWeightSum += ln(sample.value.toDouble()) * ttfbWeight
            dtfbWeightSum += ttfbWeight
            // bwWeights holds the TTFB weights, indexed like ttfbSamples.
            bwWeights[j] = ttfbWeight
            j++
        }
        // Compute the bandwidth estimates
        val bwBps = if (bwWeightSum > 0) exp(bwLogWeightSum / bwWeightSum) else 0.0
        val dtfbMs = if (dtfbWeightSum > 0) exp(dtfbLogWeightSum / dtfbWeightSum) else 0.0

        // Compute the volatility
        var bwVarianceSum = 0.0
        i = 0
        for (sample in throughput) {
            // Weighted variance: each squared deviation from the geometric mean times its share of
            // the total weight.
            bwVarianceSum += throughputWeights[i] * (sample.value - bwBps).pow(2.0) / bwWeightSum
            i++
        }
        var dtfbVarianceSum = 0.0
        i = 0
        for (sample in ttfb) {
            dtfbVarianceSum += bwWeights[i] * (sample.value - dtfbMs).pow(2.0) / dtfbWeightSum
            i++
        }
        // Truncated to Long; here the bandwidth deviation is not scaled by 1000.
        val bwStd = sqrt(bwVarianceSum).toLong()
        val dtfbStd = sqrt(dtfbVarianceSum).toLong()
        val bwSampleSize = (throughput.size + ttfb.size) / 2
        return VideoBandwidthEstimate(
            dtfbMs.toLong(),
            1000L,
            dtfbStd,
            bwBps.toLong(),
            1000L,
            bwStd,
            bwSampleSize,
            ablSettings
        )
    }

    /**
     * Same weighted geometric mean, but weights start from each sample's weight field, fade by age
     * relative to now, and with weighting on are multiplied by the configured up or down alpha for
     * the trend's direction. Only this path accepts a null configuration, which turns weighting
     * off. The weight sums are passed on where the other methods pass 1000.
     */
    private fun emaEstimate(
        ablSettings: AbrContextAwareConfiguration?,
        throughput: Deque<ThroughputSample>,
        ttfb: Deque<TtfbSample>
    ): VideoBandwidthEstimate {
        val timeBasedFadingFactor = -0.1
        val bytesFadingFactor = -0.25
        // Collect and apply the metadata based multipliers on the weights
        val bwWeights = DoubleArray(ttfb.size)
        val throughputWeights = DoubleArray(throughput.size)
        val useWeights = ablSettings?.shouldUseLowPassWithWeightedEMAForBWEstimation() == true
        // Despite the name this is the mean absolute trend, with each addition truncated to Long.
        // Example: trends 3 and -5 give 8 / 2 = 4, and a sample with trend 4 then gets deltaWeight
        // 1/2.
        val maxTrend = if (useWeights) {
            var sumTrend = 0L
            for (sample in throughput) {
                sumTrend = (sumTrend + abs(sample.trend.toDouble())).toLong()
            }
            if (sumTrend > 0L) sumTrend / throughput.size.toLong() else 1L
        } else {
            1L
        }
        var bwWeightSum = 0.0
        var bwLogWeightSum = 0.0
        var i = 0
        // Fading from one shared instant scales all weights by the same factor, so the means do
        // not depend on when getEstimate runs, while the returned weight sums shrink as samples
        // age.
        val now = SystemClock.elapsedRealtime()
        for (sample in throughput) {
            var deltaWeight = 1.0
            var alphaUp = 1.0
            val timeDiffSecs = (now - sample.timestamp) / 1000.0
            if (useWeights) {
                val trend = sample.trend
                // useWeights is true only when ablSettings is non-null, so this does not throw.
                val settings = ablSettings ?: throw EntityMetadata.createException()
                // A negative trend picks the down alpha; zero or positive picks the up alpha.
                alphaUp = when {
                    trend < 0 -> settings.getMaxAlphaLowPassEMABwDown()
                    else -> settings.getMaxAlphaLowPassEMABwUp()
                }
                if (maxTrend > 0) {
                    deltaWeight = 1.0 / (abs(sample.trend.toDouble()) / (maxTrend) + 1)
                }
            }
            val timeWeight = 1.0 // set fixed to 1
            val byteWeight = 1.0 // set fixed to 1
            val throughputWeight = sample.weight * exp(timeBasedFadingFactor * timeDiffSecs) * timeWeight * byteWeight * deltaWeight * alphaUp
            bwLogWeightSum += ln(sample.value.toDouble()) * throughputWeight
            bwWeightSum += throughputWeight
            throughputWeights[i] = throughputWeight
            i++
        }
        var tfbWeightSum = 0.0
        var tfbLogWeightSum = 0.0
        var maxTrendTfb: Long = 0
        // Same truncated mean absolute trend as maxTrend; 1 when weighting is off or every trend
        // is zero.
        if (useWeights) {
            for (sample in ttfb) {
                maxTrendTfb = (maxTrendTfb + abs(sample.trend.toDouble())).toLong()
            }
            if (maxTrendTfb > 0L) {
                maxTrendTfb /= ttfb.size.toLong()
            } else {
                maxTrendTfb = 1L
            }
        } else {
            maxTrendTfb = 1L
        }
        var j = 0
        for (sample in ttfb) {
            var deltaWeight = 1.0
            var alphaDown = 1.0
            val timeDiffSecs = (now - sample.timestamp) / 1000.0
            if (useWeights) {
                val trend = sample.trend
                val settings = ablSettings ?: throw EntityMetadata.createException()
                alphaDown = when {
                    // Here only a positive trend picks the up alpha, so zero takes the down alpha,
                    // unlike the throughput tie-break.
                    trend > 0 -> settings.getMaxAlphaLowPassEMATtfbUp()
                    else -> settings.getMaxAlphaLowPassEMATtfbDown()
                }
                if (maxTrendTfb > 0) {
                    deltaWeight = 1.0 / (abs(sample.trend.toDouble()) / (maxTrendTfb) + 1)
                }
            }
            val timeWeight = 1.0 // set fixed to 1
            val byteWeight = 1.0 // set fixed to 1
            val ttfbWeight = sample.weight * exp(bytesFadingFactor * timeDiffSecs) * timeWeight * byteWeight * deltaWeight * alphaDown
            tfbLogWeightSum += ln(sample.value.toDouble()) * ttfbWeight
            tfbWeightSum += ttfbWeight
            bwWeights[j] = ttfbWeight
            j++
        }
        // Compute the bandwidth estimates
        val bwBps = exp(bwLogWeightSum / bwWeightSum).toLong()
        val dtfbMs = exp(tfbLogWeightSum / tfbWeightSum).toLong()

        // Compute the volatility
        var bwVarianceSum = -1L
        i = 0
        for (sample in throughput) {
            bwVarianceSum = (bwVarianceSum + throughputWeights[i] * (sample.value - bwBps).toDouble().pow(2.0) / bwWeightSum).toLong()
            i++
        }
        var dtfbVarianceSum = -1L
        i = 0
        for (sample in ttfb) {
            dtfbVarianceSum = (dtfbVarianceSum + bwWeights[i] * (sample.value - dtfbMs).toDouble().pow(2.0) / tfbWeightSum).toLong()
            i++
        }
        val dtfbStd = sqrt(dtfbVarianceSum.toDouble()).toLong()
        // Bandwidth deviation is scaled by 1000 as in lowPassEstimate; TTFB deviation is not.
        val bwStd = sqrt(bwVarianceSum.toDouble()).toLong() * 1000L
        val bwSampleSize = (throughput.size + ttfb.size) / 2
        // The weight sums, truncated to Long, take the place of the 1000L the other methods pass.
        return VideoBandwidthEstimate(
            dtfbMs,
            tfbWeightSum.toLong(),
            dtfbStd,
            bwBps,
            bwWeightSum.toLong(),
            bwStd,
            bwSampleSize,
            ablSettings
        )
    }

    /**
     * Records one request as a TTFB sample and a throughput sample, then trims and marks the
     * estimate stale. Calls with bytesSent <= 0, requestSent <= bytesSent or responseReceived <= 0
     * are ignored, which also keeps the throughput divisor positive.
     */
    fun addSample(
        bytesSent: Long,
        requestSent: Long,
        responseReceived: Long,
        metadata: Long,
        bytesPerSecond: Long
    ) {
        synchronized(this) {
            if (bytesSent <= 0 || requestSent <= bytesSent || responseReceived <= 0) {
                return
            }
            // Insert ttfb sample
            var ttfbDelta = if (ttfbSamples.isEmpty()) 0L else (bytesSent - ttfbSamples.last().value)
            ttfbSamples.add(TtfbSample(
                bytesSent,
                responseReceived,
                SystemClock.elapsedRealtime(),
                metadata,
                ttfbDelta,
            ))

            // Insert bandwidth sample
            val estimatedBw = 8000 * responseReceived / (requestSent - bytesSent)
            var bwDelta: Long
            if (throughputSamples.isEmpty()) {
                bwDelta = 0
            } else {
                // Negative when the new value is lower than the previous throughput sample's.
                bwDelta = estimatedBw - throughputSamples.last().value
            }
            throughputSamples.add(ThroughputSample(
                estimatedBw,
                responseReceived,
                SystemClock.elapsedRealtime(),
                bytesPerSecond,
                bwDelta
            ))
            // Trimming after the append lets the new sample count toward the 10-sample minimum.
            trimSamples()
            // Set even when nothing was trimmed, since a sample was just added.
            needsRecompute = true
        }
    }
}
