/*
 * Looks up an InbandTelemetryEstimate by string key; exposes DefaultConstants.DEFAULT.
 */
package app.support

interface BweEstimateProvider : Provider3 {
    fun getEstimateByKey(key: String): InbandTelemetryEstimate

    companion object {
        @JvmField
        val DEFAULT: DefaultConstants = DefaultConstants.DEFAULT
    }
}
