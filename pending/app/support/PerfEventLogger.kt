/*
 * Turns a MarkerEvent into an AnalyticsEvent and reports it through the UnifiedTelemetryLogger
 * held in logger. logPerfEvent chooses a builder, and reportEvent2 sends the result. Subclasses
 * can change both steps by overriding createPerfUtlEvent, createPerfEvent and reportEvent2.
 */
package app.support

import android.content.Context
import com.lorletix.os.AnalyticsEvent
import com.lorletix.os.UnifiedTelemetryLogger
import vros.os.VrosBuild

open class PerfEventLogger(context: Context) {
  val logger: LazyProvider

  fun logPerfEvent(markerEvent: MarkerEvent) {
    var perfUtlEvent: AnalyticsEvent? = null
    // SDK versions below 72 get a "perf_utl" event that carries the marker as a JSON string.
    // Version 72 and above get a "perf" event with the fields in its extras, so SDK 71 takes the
    // first branch and 72 the second. A null event is not reported.
    perfUtlEvent = if (VrosBuild.getSdkVersion() < 72) {
      createPerfUtlEvent(markerEvent, null)
    } else {
      createPerfEvent(markerEvent, null)
    }
    perfUtlEvent?.let { reportEvent2(it) }
  }

  open fun createPerfUtlEvent(markerEvent: MarkerEvent, perfOptions: PerfOptions?): AnalyticsEvent? {
    val payload =
      MarkerPayloadWriter.write(
        QplPayloadAdapter(0),
        markerEvent
      )
    var perfUtlEvent: AnalyticsEvent? = null
    if (payload != null) {
      perfUtlEvent = AnalyticsEvent("perf_utl")
      perfUtlEvent.setExtra("perf_payload_json", payload.toString())
      if (perfOptions != null) {
        throw SharedHelpers.notImplemented("getFbEntAppId")
      }
    }
    return perfUtlEvent
  }

  open fun createPerfEvent(markerEvent: MarkerEvent, perfOptions: PerfOptions?): AnalyticsEvent? {
    val analyticsEvent = AnalyticsEvent("perf")
    // The writer fills analyticsEvent's extras directly, and its return value is checked only for
    // null.
    val write = MarkerPayloadWriter.write(AnalyticsBundleWriter(analyticsEvent), markerEvent)
    if (write == null) {
      return null
    }
    if (perfOptions != null) {
      throw SharedHelpers.notImplemented("getFbEntAppId")
    }
    return analyticsEvent
  }

  open fun reportEvent2(event: AnalyticsEvent) {
    (logger.value as UnifiedTelemetryLogger).reportEvent(event, false)
  }

  /**
   * TelemetryLoggerProvider supplies UnifiedTelemetryLogger.getInstance(context), which
   * reportEvent2 reads through logger.value.
   */
  init {
    logger =
      LazyValue(TelemetryLoggerProvider(context))
  }
}
