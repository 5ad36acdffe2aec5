// Stand-in for the maker's analytics event types, under the names the app gives its classes
// (app.support): a screen's logging context and an event with string extras.
package app.support

import android.content.Context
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
