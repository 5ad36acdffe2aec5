/*
 * Holds the fixed per-stream settings that a logger reports with every decision. It also holds the
 * state of the decision in progress and the result of the last finished one.
 */
package app.support

import com.facebook.exoplayer.monitor.VpsEventCallback

class AbrDecisionSession(
    val callback: VpsEventCallback,
    streamId: String,
    abrAlgorithm: String?,
    startTimeMs: Long,
    logEnabled: Boolean,

    reportEnabled: Boolean,
    forceEnabled: Boolean
) {

    val streamId: String = streamId
    val startTimeMs: Long = startTimeMs


    /**
     * Null except between a logger's startDecision and endDecision.
     */
    var state: AbrDecisionState? = null
    val clock: ImmediateDispatcher = ImmediateDispatcher
    val logEnabled: Boolean = logEnabled
    val reportEnabled: Boolean = reportEnabled
    val abrAlgorithm: String? = abrAlgorithm
    var result: AbrDecisionResult? = null

    val forceEnabled: Boolean = forceEnabled
}
