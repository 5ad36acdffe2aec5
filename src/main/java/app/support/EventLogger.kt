package app.support

import com.lorletix.os.AnalyticsEvent
import com.lorletix.os.UnifiedTelemetryLogger

/** Logs analytics events to the headset's telemetry service. */
class EventLogger(private val telemetry: UnifiedTelemetryLogger) {
  fun logEvent(event: AnalyticsEvent, realtime: Boolean) {
    telemetry.reportEvent(event, realtime)
  }
}
