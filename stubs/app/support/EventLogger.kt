// Stand-in for the maker's analytics logger, under the names the app gives its classes
// (app.support): events with string extras and a recorded value, kept in the process (and logged).
package app.support

import android.content.Context
import android.util.Log
import org.json.JSONObject

/** The logging context of one screen. */
class EventData(val context: Context)

class AnalyticsEventBuilder(val name: String) {
    val extras = JSONObject()

    fun addString(value: String, key: String): AnalyticsEventBuilder {
        extras.put(key, value)
        return this
    }
}

object EventLogger {
    /** Every recorded event: its name and extras, with the recorded value under its key. */
    @JvmField val recorded: MutableList<Pair<String, JSONObject>> = java.util.Collections.synchronizedList(ArrayList())

    @JvmStatic fun recordAction(data: EventData, event: AnalyticsEventBuilder, value: Long, key: String) {
        val extras = JSONObject(event.extras.toString()).put(key, value)
        recorded.add(event.name to extras)
        Log.i("EventLogger", "${event.name} $extras (${data.context.javaClass.simpleName})")
    }
}
