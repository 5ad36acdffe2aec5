/*
 * Chooses a video format for adaptive playback by walking candidates from the lowest allowed
 * quality upward and stopping at the first whose risk-inflated bandwidth need exceeds a
 * confidence-based bandwidth estimate. selectBitrate drives everything: it derives a lookahead
 * window and a virtual buffer from the selection context, then for each candidate combines
 * bandwidth risk, encoding risk and MOS thresholds into a multiplier on the boosted rate from
 * getEstimatedBitrateBps. Estimates come from BandwidthUtils with the injected estimator and pass
 * through applyDefaultBandwidthSettings. Decisions and statistics go to abrDecisionLogger, and
 * mIsSystemicRiskIBR, reset on each call, is what isSystemicRiskIbr returns.
 */
package app.support

import com.facebook.exoplayer.bandwidthestimator.estimate.VideoBandwidthEstimate
import com.facebook.exoplayer.formatevaluator.configuration.AbrContextAwareConfiguration
import com.facebook.traffic.constants.BweAnnotationRequestType
import com.facebook.traffic.knob.DebugStrOptions
import com.facebook.video.heroplayer.common.MosScoreCalculation
import com.google.common.base.Preconditions
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min

/**
 * mAbrPlaybackId is only checked for null, to decide whether inband telemetry is looked up on the
 * debug path.
 */
class SystemicRiskBitrateSelector(
    val airAbrBweEstimator: BweEstimateProvider,
    val abrConfig: AbrContextAwareConfiguration,
    val abrDecisionLogger: AbrDecisionListener,
    var mAbrPlaybackId: String?,
) : BitrateSelector {
    /**
     * Rewritten at the start of every selectBitrate call from the config and session info; false
     * until the first call.
     */
    var mIsSystemicRiskIBR = false

    /**
     * Turns a format bitrate into the rate the selector plans for: bitrate times the configured
     * boost plus a bitrate for other traffic, taken from the selection context only when the
     * dynamic option is on and that value is positive, otherwise from config. Example: 1,000,000
     * bps with boost 1.2 and other 128,000 gives 1,328,000 bps.
     */
    private fun getEstimatedBitrateBps(
        selectionContext: SelectionContext,
        bitrate: Int,
        live: Boolean,
    ): Double {
        val systemicRiskBitrateBoostFactor = abrConfig.getSystemicRiskBitrateBoostFactor(live)
        var systemicRiskOtherBitrate = selectionContext.bitrate
        if (
            !abrConfig.getSystemicRiskEnableDynamicOtherBitrate(live) ||
            systemicRiskOtherBitrate <= 0
        ) {
            systemicRiskOtherBitrate = abrConfig.getSystemicRiskOtherBitrate(live)
        }
        return (bitrate * systemicRiskBitrateBoostFactor) + systemicRiskOtherBitrate
    }

    /**
     * When the estimate has no max bitrate (-1) and the honor setting is on, returns a new
     * estimate whose bitrate and max bitrate are both the configured max initial bitrate and whose
     * index is -1; otherwise the given estimate is returned as is, and the input object is not
     * modified.
     */
    private fun applyDefaultBandwidthSettings(estimate: BitrateEstimate): BitrateEstimate {
        val shouldHonorOverrideIfPresent = abrConfig.abrSetting.honorDefaultBandwidthSR
        val maxInitialBitrate = abrConfig.getMaxInitialBitrate()
        var overriddenEstimate = estimate
        if (overriddenEstimate.maxBitrate == -1L && shouldHonorOverrideIfPresent) {
            overriddenEstimate = BitrateEstimate()
            overriddenEstimate.maxBitrate = maxInitialBitrate
            overriddenEstimate.bitrate = maxInitialBitrate
            overriddenEstimate.index = -1
        }
        return overriddenEstimate
    }

    override fun selectBitrate(
        currentFormat: Format2?,
        selectionContext: SelectionContext,
        playbackSessionInfo: PlaybackSessionInfo?,
        metadata: Map<Any, Any>,
        formatArray: Array<Format2>,
        preferredMaxBitrate: Int,
        maxWidth: Int,
    ): FormatSelection {
        // Liveness is judged from the first format alone, so an empty array throws here.
        val isLive = BandwidthUtils.isLiveFormat(formatArray[0])
        this.mIsSystemicRiskIBR =
            abrConfig.isSystemicRiskIBR(isLive, playbackSessionInfo)
        // In systemic-risk IBR mode the current format is kept as long as its id is still in the
        // array: the method returns at once with that array entry, logs only REUSED_CANDIDATE and
        // skips all risk stats. A null current id never matches.
        if (currentFormat != null && this.mIsSystemicRiskIBR) {
            for (format in formatArray) {
                val currentId = currentFormat.id
                if (currentId != null && currentId == format.id) {
                    abrDecisionLogger.addCandidate(AbrEvent.REUSED_CANDIDATE)
                    val selection = FormatSelection()
                    selection.format = format
                    return selection
                }
            }
        }
        abrDecisionLogger.addCandidate(AbrEvent.START)
        // These hold the most recently evaluated candidate's values; mRiskRewardRatio stays -1
        // unless a ratio is actually computed.
        var mRiskRewardRatio = -1.0
        var mOverallMos = 0.0
        var mNextMultiplier = 0.0
        var mNextEncodingRisk = 0.0
        var mNextBandwidthRisk = 0.0
        val systemicRiskLowMosFactor = abrConfig.getSystemicRiskLowMosFactor(isLive)
        val riskAdjLowMos = abrConfig.abrSetting.systemicRiskModMosFactor
        val mediaSegmentDuration = abrConfig.getSystemicRiskAvgSegmentDurationMs()
        val maxLookaheadDurationMs = abrConfig.getSystemicRiskMaxLookaheadDurationMs()
        var mMosOverrideCount = 0

        // Microseconds become milliseconds, and a negative buffer is clamped to 0.
        val bufferDurationMs = max((selectionContext.bufferUs / 1000).toLong(), 0L)
        val playbackRemainingDurationMs =
            selectionContext.durationMs - (selectionContext.positionUs / 1000)
        // Picks the planning horizon. A configured max of 0 or less, or a remaining duration
        // between 1 and that max, selects the remaining duration, falling back to the buffer plus
        // 60 s when it is not positive or is near Long.MAX_VALUE. Examples: max 120000 with 500000
        // ms left gives 120000; max 120000 with 40000 left gives 40000; max 0 with 0 left and 8000
        // buffered gives 68000.
        val maxLookAheadDuration = if (maxLookaheadDurationMs <= 0 ||
            (playbackRemainingDurationMs in 1..maxLookaheadDurationMs)
        ) {
            if (playbackRemainingDurationMs > 0 &&
                playbackRemainingDurationMs < Long.MAX_VALUE / 2
            ) {
                playbackRemainingDurationMs
            } else {
                bufferDurationMs + 60000L
            }
        } else {
            maxLookaheadDurationMs.toLong()
        }
        // The level is only computed, and later logged, when the personalized virtual buffer is
        // enabled; otherwise it stays at the default level.
        var mPersonalizedAbrLevel: Int? = ProviderMethod.LEVEL_DEFAULT
        if (abrConfig.usePersonalizedVirtualBuffer()) {
            mPersonalizedAbrLevel = PersonalizedBufferUtil.personalizedLevel(abrConfig)
        }
        val usePersonalizedVirtualBuffer = abrConfig.usePersonalizedVirtualBuffer()
        // Personalized mode uses one percent for every connection; otherwise the percent depends
        // on the connection type.
        val virtualBufferPercent =
            if (usePersonalizedVirtualBuffer) {
                abrConfig.getPersonalizedVirtualBufferPercent()
            } else {
                abrConfig.getVirtualBufferPercent(selectionContext.connectionType)
            }
        // With personalization on, the virtual buffer only applies at the next and wide levels.
        val useVb = virtualBufferPercent > 0.0 &&
            bufferDurationMs > 1000L &&
            (!usePersonalizedVirtualBuffer ||
                mPersonalizedAbrLevel == ProviderMethod.LEVEL_NEXT ||
                mPersonalizedAbrLevel == ProviderMethod.LEVEL_WIDE)
        // The virtual buffer grows quadratically with the real buffer and is capped 2 s below the
        // lookahead. Example: 10000 ms buffered with a percent of 0.1 gives 10 + 0.1*9*10/2 = 14.5
        // s, so 14500 ms when the lookahead exceeds 16500 ms; without it the real buffer is used.
        val mVirtualBufferDuration = if (useVb) {
            val bufferDurationSec = bufferDurationMs / 1000.0
            min(
                (bufferDurationSec +
                    virtualBufferPercent *
                    (bufferDurationSec - 1.0) *
                    bufferDurationSec / 2.0) * 1000.0,
                (maxLookAheadDuration - 2000).toDouble()
            )
        } else {
            bufferDurationMs.toDouble()
        }.toLong()
        val minWatchableMos = abrConfig.abrSetting.minWatchableMos
        val modWatchableMos = abrConfig.getModWatchableMos()
        // Starts at the index of the lowest allowed quality; the loop then decrements the index to
        // reach higher qualities.
        var qualityIndex = abrConfig.getLatencyAdjustedLowestQualityIndex(
            formatArray.size, selectionContext.connectionType
        )
        // -1 marks that no candidate has passed a bandwidth check yet; the risk-reward test then
        // finds no valid comparison.
        var previousEstimatedBitrate = -1
        var previousBitrateEstimate = -1
        // The totals hold the stats of the currently chosen candidate and feed the ENCODING_RISK,
        // BANDWIDTH_RISK and MULTIPLIER reports.
        var mTotalBandwidthRisk = 0.0
        var mTotalMultiplier = 0.0
        var mTotalEncodingRisk = 0.0
        var chosenFormatDescriptor: Format2? = null
        var isBitrateCapped = false
        var mRiskRewardExceeded = false
        var mIsBandwidthRisk = false
        var mIsLowMos = false
        // Steps from the lowest allowed quality towards higher ones until a candidate is too risky.
        while (qualityIndex >= 0) {
            val chosenFormatVariant = formatArray[qualityIndex]
            // The first format reached is adopted with no risk check, so the method returns that
            // format or a later one; its stats are logged with the plain format bitrate as the
            // required bandwidth.
            if (chosenFormatDescriptor == null) {
                val formatBitrate = chosenFormatVariant.bitrate
                val estimatedFormatBitrate =
                    getEstimatedBitrateBps(selectionContext, formatBitrate, isLive)
                val est = applyDefaultBandwidthSettings(
                    BandwidthUtils.estimateWithConfidence(
                        airAbrBweEstimator,
                        abrConfig,
                        abrConfig.getDefaultBwRiskConfPct(),
                        (mediaSegmentDuration * estimatedFormatBitrate / 8000.0).toLong(),
                    )
                )
                val encodedFormatResolution =
                    CollectionUtils.toLogString(chosenFormatVariant)
                abrDecisionLogger.addTrackStats(
                    encodedFormatResolution,
                    est.index,
                    est.maxBitrate,
                    est.bitrate,
                    formatBitrate.toLong(),
                    formatBitrate.toLong(),
                )
                chosenFormatDescriptor = chosenFormatVariant
                qualityIndex--
                continue
            }
            // The chosen format's A00 score drives the override, low-MOS and risk tests; the
            // candidate's score is used only for the override.
            val chosenFormatMosScore = MosScoreCalculation.A00(
                chosenFormatDescriptor,
                maxWidth,
                abrConfig.abrSetting.usePlaybackCsvqm,
            )
            val variantFormatMosScore = MosScoreCalculation.A00(
                chosenFormatVariant, maxWidth, abrConfig.abrSetting.usePlaybackCsvqm
            )
            // With MOS override on, a candidate whose A00 score is no higher than the chosen one's
            // is skipped without changing the choice, so the next candidate is again compared with
            // the same chosen format; each skip is counted for the MOS_OVERRIDE reason.
            if (abrConfig.enableMosOverride() &&
                chosenFormatMosScore > 0.0f &&
                variantFormatMosScore > 0.0f &&
                variantFormatMosScore <= chosenFormatMosScore
            ) {
                mMosOverrideCount++
                qualityIndex--
                continue
            }

            // A preferredMaxBitrate of 0 or less means no cap.
            if (preferredMaxBitrate <= 0 || chosenFormatVariant.bitrate <= preferredMaxBitrate) {
                val mCodec = playbackSessionInfo?.videoCodec
                // Low MOS is first judged from the chosen format's score; with overall MOS on and
                // usePlaybackMosForLowMosABR off, it is recomputed below from the overall MOS.
                var isLowMos = chosenFormatMosScore > 0.0f && chosenFormatMosScore <= minWatchableMos
                val useMosForAbr = abrConfig.useOverallMosForABR()
                // Decides whether the moderate-MOS confidence applies: true only when the relevant
                // MOS is positive but at or below the moderate threshold, and false for low-MOS
                // formats or when the MOS cannot be computed.
                val isMosBasedBandwidthRisk = run {
                    if (useMosForAbr) {
                        val minOverallMosForABR = abrConfig.abrSetting.minOverallMosForABR
                        val modOverallMosForABR = abrConfig.abrSetting.modOverallMosForABR
                        if (mCodec == null) {
                            return@run false
                        }
                        val videoSize = MosScoreCalculation.A02(mCodec)
                        val overallMos = MosScoreCalculation.A01(videoSize, maxWidth)
                        // The negated test also returns false for NaN, not just for zero or
                        // negative values.
                        if (!(overallMos > 0.0f)) {
                            return@run false
                        }

                        // Combines the session-level MOS with the MOS of the current format.
                        mOverallMos = 0.0
                        if (chosenFormatMosScore > 0.0f) {
                            mOverallMos = (-70.65999 + 1.4148 * overallMos) +
                                (0.005351 * overallMos * chosenFormatMosScore)
                        }
                        if (abrConfig.abrSetting.usePlaybackMosForLowMosABR) {
                            if (isLowMos) {
                                return@run false
                            }
                        } else {
                            isLowMos = mOverallMos > 0.0 && mOverallMos <= minOverallMosForABR
                            if (isLowMos) {
                                return@run false
                            }
                        }
                        // mOverallMos stays 0 when the chosen score is not positive, which ends
                        // here with no MOS-based risk.
                        if (!(mOverallMos > 0.0)) {
                            return@run false
                        }

                        val overallMosCompareTo = mOverallMos.compareTo(modOverallMosForABR)
                        overallMosCompareTo <= 0
                    } else if (isLowMos) {
                        false
                    } else {
                        chosenFormatMosScore > 0.0f &&
                            chosenFormatMosScore.compareTo(modWatchableMos.toFloat()) <= 0
                    }
                }

                // Moderate-MOS candidates use the moderate confidence percent; others use the
                // high-risk percent for the connection type.
                val bandwidthRiskPctConf = if (isMosBasedBandwidthRisk) {
                    abrConfig.abrSetting.modBwRiskConfPct
                } else {
                    abrConfig.getHighBwRiskConfPct(selectionContext.connectionType)
                }
                // Bandwidth risk is the 50 percent confidence estimate divided by the estimate at
                // the chosen confidence, never below 1. Example: 4 Mbps at 50 percent and 2 Mbps
                // at the chosen confidence give 2.0. Low-MOS candidates skip this with a risk of
                // 1.
                if (!isLowMos) {
                    val estBw =
                        getEstimatedBitrateBps(selectionContext, chosenFormatVariant.bitrate, isLive)
                    val bestBandwidthEst2 =
                        (mediaSegmentDuration * estBw / 8000.0).toLong()
                    val bandwidthBasedOnBfConfigPct =
                        BandwidthUtils.estimateWithConfidence(
                            airAbrBweEstimator,
                            abrConfig,
                            bandwidthRiskPctConf,
                            bestBandwidthEst2,
                        ).bitrate
                    val highBandwidthEst =
                        BandwidthUtils.estimateWithConfidence(
                            airAbrBweEstimator, abrConfig, 50, bestBandwidthEst2
                        ).bitrate
                    mNextBandwidthRisk =
                        max(highBandwidthEst / bandwidthBasedOnBfConfigPct.toDouble(), 1.0)
                } else {
                    mNextBandwidthRisk = 1.0
                }
                // Starts at the configured systemic risk factor; the block below may overwrite it.
                mNextEncodingRisk =
                    abrConfig.getSystemicRiskFactor(isLive, selectionContext.connectionType)
                // Returns the extra risk factor and may replace the encoding risk: when a risk adj
                // factor is set and the representation's max bitrate exceeds the format bitrate,
                // encoding risk becomes their ratio (3,000,000 / 2,000,000 = 1.5) and the adj
                // factor is returned; otherwise moderate-MOS candidates take riskAdjLowMos,
                // low-MOS ones the low MOS factor, and the result is 1.0.
                val mNextBandwidthRiskRiskAdjFactor = run {
                    if (!isLowMos) {
                        if (abrConfig.getRiskAdjFactor(isLive, selectionContext.connectionType) > 0.0) {
                            val maxBitrate =
                                RepresentationInfoUtil.getInfo(chosenFormatVariant).maxBitrate
                            val bitrate = chosenFormatVariant.bitrate
                            if (maxBitrate > bitrate) {
                                val riskAdjFactor =
                                    abrConfig.getRiskAdjFactor(isLive, selectionContext.connectionType)
                                mNextEncodingRisk = maxBitrate * 1.0 / bitrate
                                return@run riskAdjFactor
                            }
                        }
                        if (isMosBasedBandwidthRisk) {
                            mNextEncodingRisk = riskAdjLowMos.toDouble()
                        }
                    } else {
                        mNextEncodingRisk = systemicRiskLowMosFactor.toDouble()
                    }
                    1.0
                }
                // Low-MOS candidates get no virtual buffer credit, only the real buffer.
                val virtualBufferFactor = if (isLowMos) {
                    bufferDurationMs.toDouble()
                } else {
                    mVirtualBufferDuration.toDouble()
                }
                // The multiplier scales with the part of the lookahead not covered by buffer times
                // the combined risks, and is never below 1. Example: lookahead 60000, buffer
                // 14500, risks multiplying to 1.5 give 45500 * 1.5 / 60000 = 1.1375; with 50000
                // buffered it would be 0.25, raised to 1.
                val denominator = max(
                    (((maxLookAheadDuration - virtualBufferFactor) *
                        (mNextEncodingRisk * mNextBandwidthRisk * mNextBandwidthRiskRiskAdjFactor * 1.0)) /
                        maxLookAheadDuration),
                    1.0
                )
                mNextMultiplier = denominator

                var candidateFormatBitrate = chosenFormatVariant.bitrate
                // Uses the representation's max bitrate when it is positive and lower; the flag is
                // never cleared, so CAPPED is logged if any evaluated candidate was capped, even a
                // rejected one.
                if (abrConfig.useMaxBitrateForABRIfLower()) {
                    val variantMaxBitrate =
                        RepresentationInfoUtil.getInfo(chosenFormatVariant).maxBitrate
                    if (variantMaxBitrate > 0 &&
                        candidateFormatBitrate > variantMaxBitrate
                    ) {
                        candidateFormatBitrate = variantMaxBitrate
                        isBitrateCapped = true
                    }
                }
                // Required bandwidth is the boosted rate times the multiplier, checked against an
                // estimate at the default confidence for a segment of that size (duration in ms
                // times bps over 8000 gives bytes).
                val requiredBandwidth = getEstimatedBitrateBps(
                    selectionContext, candidateFormatBitrate, isLive
                ) * denominator
                val variantBestBandwidthEstConfidence =
                    BandwidthUtils.estimateWithConfidence(
                        airAbrBweEstimator,
                        abrConfig,
                        abrConfig.getDefaultBwRiskConfPct(),
                        (mediaSegmentDuration * requiredBandwidth / 8000.0).toLong(),
                    )
                val estimatedBitrate = applyDefaultBandwidthSettings(
                    variantBestBandwidthEstConfidence
                )
                // Logged for every evaluated candidate, including the one that ends the search.
                abrDecisionLogger.addTrackStats(
                    CollectionUtils.toLogString(chosenFormatVariant),
                    estimatedBitrate.index,
                    estimatedBitrate.maxBitrate,
                    estimatedBitrate.bitrate,
                    requiredBandwidth.toLong(),
                    chosenFormatVariant.bitrate.toLong(),
                )
                // Builds the algorithm name from the estimator's estimate plus the inband
                // telemetry debug string; the cast throws ClassCastException for any provider that
                // is not a VideoBandwidthEstimator, and the telemetry part is appended only when
                // mAbrPlaybackId is set.
                if (abrConfig.abrSetting.shouldLogInbandTelemetryBweDebugString) {
                    val bweAnnotationRequestType: BweAnnotationRequestType =
                        abrConfig.playbackPreferences.bweAnnotationRequestType
                    val bandwidthEstimate: VideoBandwidthEstimate =
                        (airAbrBweEstimator as VideoBandwidthEstimator).getBandwidthEstimate()
                    ObjectUtil.requireNonNull(bandwidthEstimate)
                    val debugStringBuilder =
                        AndroidCompatUtil.newStringBuilder(bandwidthEstimate.toString())
                    debugStringBuilder.append(", itbe=")
                    val bweTelemetryEstimate: InbandTelemetryEstimate? =
                        if (mAbrPlaybackId != null) {
                            val estimateByKey =
                                airAbrBweEstimator.getEstimateByKey(bweAnnotationRequestType.getValue())
                            ObjectUtil.requireNonNull(estimateByKey)
                            estimateByKey
                        } else {
                            null
                        }
                    val debugStrOptions = DebugStrOptions(CollectionUtils.newHashSet())
                    if (bweTelemetryEstimate != null) {
                        debugStringBuilder.append(
                            bweTelemetryEstimate.telemetryEstimate.getDebugStr(debugStrOptions)
                        )
                    }

                    abrDecisionLogger.setAlgorithmName(debugStringBuilder.toString())
                    val requestId = bweAnnotationRequestType.getValue()
                    // setBweEstimate receives the telemetry estimate for the same request type
                    // used in the debug string.
                    val telemetryEstimate: InbandTelemetryEstimate =
                        airAbrBweEstimator.getEstimateByKey(requestId)
                    abrDecisionLogger.setBweEstimate(telemetryEstimate.telemetryEstimate)
                }
                // Exceeding the estimate ends the search and keeps the previously chosen format;
                // the next-* stats keep this rejected candidate's values for logging.
                if (requiredBandwidth > estimatedBitrate.bitrate) {
                    break
                } else {
                    // Weighs lost headroom against quality gain: the previous candidate's spare
                    // bandwidth over this one's, optionally through ln, divided by the relative
                    // A00 gain. Example: spare 2,000,000 before and 500,000 now gives 4; scores 60
                    // to 70 give a gain of 1/6, so a ratio of 24 (about 8.3 with ln). A ratio
                    // above the configured upper bound stops the search.
                    if (abrConfig.shouldUseRiskRewardRatio(isLive)) {
                        val prevEstimatedBitrate: Long = previousEstimatedBitrate.toLong()
                        val intBitrateEstimate = requiredBandwidth.toInt().toLong()
                        val prevBandwidthEstimate = previousBitrateEstimate.toLong()
                        val nextBandwidthEstimate =
                            estimatedBitrate.bitrate.toInt().toLong()
                        val useLogarithmicRisk =
                            abrConfig.abrSetting.useLogarithmicRisk
                        val usePlaybackCsvqm = abrConfig.abrSetting.usePlaybackCsvqm
                        val mRiskRewardBwRiskMos =
                            MosScoreCalculation.A00(
                                chosenFormatDescriptor, maxWidth, usePlaybackCsvqm
                            )
                        val mRiskRewardNextAtrMos =
                            MosScoreCalculation.A00(chosenFormatVariant, maxWidth, usePlaybackCsvqm)
                        val mRiskBwRiskRisk: Double
                        // Computed only when both scores are positive, neither the score nor the
                        // required bandwidth dropped, and both candidates have positive spare
                        // bandwidth; otherwise -1. Because the previous values start at -1, the
                        // first compared candidate always gets -1.
                        val mRiskRewardNextAtrHigherQual =
                            !(mRiskRewardBwRiskMos <= 0.0f || mRiskRewardNextAtrMos <= 0.0f || prevEstimatedBitrate > intBitrateEstimate || mRiskRewardBwRiskMos > mRiskRewardNextAtrMos || prevBandwidthEstimate <= prevEstimatedBitrate || nextBandwidthEstimate <= intBitrateEstimate)
                        val denominator2: Double

                        if (mRiskRewardNextAtrHigherQual) {
                            mRiskBwRiskRisk =
                                (prevBandwidthEstimate - prevEstimatedBitrate).toDouble() /
                                    (nextBandwidthEstimate - intBitrateEstimate).toDouble()
                            denominator2 = ((mRiskRewardNextAtrMos - mRiskRewardBwRiskMos) /
                                mRiskRewardBwRiskMos).toDouble()
                            mRiskRewardRatio = if (useLogarithmicRisk) {
                                ln(mRiskBwRiskRisk) / denominator2
                            } else {
                                mRiskBwRiskRisk / denominator2
                            }
                        } else {
                            mRiskRewardRatio = -1.0
                        }

                        if (mRiskRewardRatio > abrConfig.getRiskRewardRatioUpperBound()) {
                            mRiskRewardExceeded = true
                            break
                        }
                    }
                    // Commits the candidate: its required bandwidth and estimate become the
                    // baseline for the next risk-reward test, and its stats become the totals.
                    previousEstimatedBitrate = requiredBandwidth.toInt()
                    previousBitrateEstimate = estimatedBitrate.bitrate.toInt()
                    mIsBandwidthRisk = isMosBasedBandwidthRisk
                    mIsLowMos = isLowMos
                    mTotalBandwidthRisk = mNextBandwidthRisk
                    mTotalMultiplier = mNextMultiplier
                    mTotalEncodingRisk = mNextEncodingRisk
                    chosenFormatDescriptor = chosenFormatVariant
                    qualityIndex--
                }
            } else {
                // A candidate above preferredMaxBitrate ends the search; next-* stats are reset to
                // the chosen candidate's so no unevaluated step is logged.
                mNextBandwidthRisk = mTotalBandwidthRisk
                mNextEncodingRisk = mTotalEncodingRisk
                mNextMultiplier = mTotalMultiplier
                break
            }
        }
        // Throws NullPointerException only when the loop never ran because the starting index was
        // negative.
        Preconditions.checkNotNull(chosenFormatDescriptor)
        if (mIsLowMos) {
            abrDecisionLogger.addCandidate(AbrEvent.LOW_MOS)
        }
        if (mIsBandwidthRisk) {
            abrDecisionLogger.addCandidate(AbrEvent.MOS_BANDWIDTH_RISK)
        }
        // English locale with at most one fraction digit, so 1.1375 is reported as 1.1.
        val decimalFormatNf = NumberFormat.getInstance(Locale.ENGLISH)
        decimalFormatNf.maximumFractionDigits = 1
        AbrDecisionListener.reportRate(
            AbrStat.ENCODING_RISK,
            abrDecisionLogger,
            decimalFormatNf,
            mTotalEncodingRisk,
        )
        AbrDecisionListener.reportRate(
            AbrStat.BANDWIDTH_RISK,
            abrDecisionLogger,
            decimalFormatNf,
            mTotalBandwidthRisk,
        )
        AbrDecisionListener.reportRate(
            AbrStat.MULTIPLIER,
            abrDecisionLogger,
            decimalFormatNf,
            mTotalMultiplier,
        )
        // Holds the value left by the last candidate that reached the overall MOS step, or 0 if
        // none did.
        AbrDecisionListener.reportRate(
            AbrStat.OVERALL_MOS,
            abrDecisionLogger,
            decimalFormatNf,
            mOverallMos,
        )
        AbrDecisionListener.reportRate(
            AbrStat.NEXT_ENCODING_RISK,
            abrDecisionLogger,
            decimalFormatNf,
            mNextEncodingRisk,
        )
        AbrDecisionListener.reportRate(
            AbrStat.NEXT_BANDWIDTH_RISK,
            abrDecisionLogger,
            decimalFormatNf,
            mNextBandwidthRisk,
        )
        AbrDecisionListener.reportRate(
            AbrStat.NEXT_MULTIPLIER,
            abrDecisionLogger,
            decimalFormatNf,
            mNextMultiplier,
        )
        // Integer division runs first, so 14500 ms is reported as 14.
        abrDecisionLogger.appendReason(
            AbrStat.VIRTUAL_BUFFER, decimalFormatNf.format(mVirtualBufferDuration / 1000)
        )
        // Repeats the other-bitrate choice of getEstimatedBitrateBps in kbps, so 128000 becomes
        // 128.
        abrDecisionLogger.appendReason(
            AbrStat.OTHER_BITRATE_KBPS,
            decimalFormatNf.format(
                ((
                    if (abrConfig.getSystemicRiskEnableDynamicOtherBitrate(
                            isLive
                        ) && selectionContext.bitrate > 0
                    ) {
                        selectionContext.bitrate
                    } else {
                        abrConfig.getSystemicRiskOtherBitrate(isLive)
                    }) / 1000).toLong()
            ),
        )
        AbrDecisionListener.reportRate(
            AbrStat.BITRATE_BOOST_FACTOR,
            abrDecisionLogger,
            decimalFormatNf,
            abrConfig.getSystemicRiskBitrateBoostFactor(isLive),
        )
        // The ratio is reported only when it stopped the search.
        if (mRiskRewardExceeded) {
            abrDecisionLogger.addCandidate(AbrEvent.RISK_REWARD)
            AbrDecisionListener.reportRate(
                AbrStat.RISK_REWARD_RATIO,
                abrDecisionLogger,
                decimalFormatNf,
                mRiskRewardRatio,
            )
        }
        if (isBitrateCapped) {
            abrDecisionLogger.addCandidate(AbrEvent.CAPPED)
        }
        // Logged only in personalized mode, where the level was actually computed.
        if (abrConfig.usePersonalizedVirtualBuffer()) {
            abrDecisionLogger.appendReason(
                AbrStat.PERSONALIZED_ABR_LEVEL,
                PersonalizedAbrFormatter.format(mPersonalizedAbrLevel),
            )
        }
        // Reports how many candidates the MOS override skipped.
        if (mMosOverrideCount > 0) {
            abrDecisionLogger.appendReason(
                AbrStat.MOS_OVERRIDE,
                StringUtils.appendWithInt("", SharedHelpers.newStringBuilder(), mMosOverrideCount),
            )
        }
        // The chosen format is an entry of the given array.
        val selectedFormatHolder = FormatSelection()
        selectedFormatHolder.format = chosenFormatDescriptor
        return selectedFormatHolder
    }

    /**
     * Reflects the most recent selectBitrate call; false before any call.
     */
    override fun isSystemicRiskIbr(): Boolean {
        return this.mIsSystemicRiskIBR
    }

    /**
     * This selector never reports fixed quality.
     */
    override fun isFixedQuality(): Boolean {
        return false
    }
}
