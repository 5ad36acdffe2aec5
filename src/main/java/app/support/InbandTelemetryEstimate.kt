/*
 * Wraps an InbandTelemetryBweEstimate as an EstimateSource whose equality and hash follow the
 * wrapped estimate.
 */
package app.support

import com.facebook.traffic.knob.InbandTelemetryBweEstimate

class InbandTelemetryEstimate(val telemetryEstimate: InbandTelemetryBweEstimate) : EstimateSource {
    override fun getEstimateValue(time: Long, index: Int): Long {
        // Returns -1 for every time and index.
        return -1L
    }

    override fun equals(other: Any?): Boolean {
        // Equal only to a same-type object wrapping an equal estimate.
        return if(other != null && StringUtils.isSameType(this, other)) {
            telemetryEstimate == (other as InbandTelemetryEstimate).telemetryEstimate
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return telemetryEstimate.hashCode()
    }
}
