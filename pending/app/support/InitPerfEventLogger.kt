/*
 * Extends PerfEventLogger so that each serialized marker is probed for marker_id before an event
 * is built. When the probe fails it logs a warning and still builds the event. Events are reported
 * through AnalyticsEventEnricher instead of the base class's telemetry logger, so they gain app
 * fields before reporting.
 */
package app.support

import android.content.Context
import android.os.BaseBundle
import android.util.Log
import com.lorletix.os.AnalyticsEvent
import org.json.JSONException
import org.json.JSONObject

class InitPerfEventLogger(context: Context) : PerfEventLogger(context) {
  /**
   * Resolved at construction. The cast throws ClassCastException if the located object is not an
   * AnalyticsEventEnricher.
   */
  val enricher: AnalyticsEventEnricher =
    ServiceLocator2.locate(ResourceStrings.ANALYTICS_ENRICHER) as AnalyticsEventEnricher

  override fun createPerfUtlEvent(markerEvent: MarkerEvent, perfOptions: PerfOptions?): AnalyticsEvent? {
    val payload =
      MarkerPayloadWriter.write(
        QplPayloadAdapter(0),
        markerEvent
      ) as JSONObject?
    var initUtlEvent: AnalyticsEvent? = null
    if (payload != null) {
      try {
        // The value is discarded. The call only checks that marker_id exists and reads as an int.
        payload.getInt("marker_id")
      } catch (e: JSONException) {
        Log.w(
          "OculusInitClientLogger",
          "Failed to get marker_id from json",
          e
        )
      }
      initUtlEvent = AnalyticsEvent("perf_utl")
      initUtlEvent.setExtra("perf_payload_json", payload.toString())
      if (perfOptions != null) {
        throw SharedHelpers.notImplemented("getFbEntAppId")
      }
    }
    return initUtlEvent
  }

  override fun createPerfEvent(markerEvent: MarkerEvent, perfOptions: PerfOptions?): AnalyticsEvent? {
    // This JSON form serves only as a null gate and for the marker_id probe. The event itself is
    // built by a second write into its extras below.
    val payload =
      MarkerPayloadWriter.write(
        QplPayloadAdapter(0),
        markerEvent
      ) as JSONObject?
    if (payload == null) {
      return null
    }
    try {
      payload.getInt("marker_id")
    } catch (e: JSONException) {
      Log.w(
        "OculusInitClientLogger",
        "Failed to get marker_id from json",
        e
      )
    }
    val analyticsEvent = AnalyticsEvent("perf")
    val write = MarkerPayloadWriter.write(AnalyticsBundleWriter(analyticsEvent), markerEvent)
    if (write == null) {
      return null
    }
    val extras: BaseBundle = analyticsEvent.extras
    try {
      extras.getInt("marker_id")
    } catch (e: JSONException) {
      Log.w(
        "OculusInitClientLogger",
        "Failed to get marker_id from json",
        e
      )
    }
    return analyticsEvent
  }

  override fun reportEvent2(event: AnalyticsEvent) {
    // Reporting goes through enrich, which adds app fields and then reports to
    // UnifiedTelemetryLogger.
    enricher.enrich(event)
  }
}
