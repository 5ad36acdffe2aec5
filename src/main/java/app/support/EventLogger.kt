/*
 * Sends analytics events to the telemetry logger. It also keeps one process-wide list of recorded
 * actions, which recordAction fills and logs.
 */
package app.support

import android.util.Log
import com.lorletix.os.AnalyticsEvent
import com.lorletix.os.UnifiedTelemetryLogger
import org.json.JSONObject

/** Logs analytics events to the headset's telemetry service; screens record their actions here too. */
class EventLogger(private val telemetry: UnifiedTelemetryLogger) {
  fun logEvent(event: AnalyticsEvent, realtime: Boolean) {
    telemetry.reportEvent(event, realtime)
  }

  companion object {
    /** Every recorded action: its name and extras, with the recorded value under its key. */
    @JvmField
    val recorded: MutableList<Pair<String, JSONObject>> = java.util.Collections.synchronizedList(ArrayList())

    @JvmStatic
    fun recordAction(data: EventData, event: AnalyticsEventBuilder, value: Long, key: String) {
      // Parsing the extras' text builds a separate JSON object, so the builder's extras stay
      // unchanged; an existing entry under key is replaced.
      val extras = JSONObject(event.extras.toString()).put(key, value)
      recorded.add(event.name to extras)
      Log.i("EventLogger", "${event.name} $extras (${data.context.javaClass.simpleName})")
    }
  }
}
