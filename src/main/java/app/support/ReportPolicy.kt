/*
 * Holds session key/value pairs and mirrors each change to statsd. updateValue removes the key for
 * a null value or stores it otherwise, then writes an event with the process id, the key and the
 * value. A StatsLog failure is logged and not rethrown, so the map change still stands.
 */
package app.support

import android.os.Process
import android.util.StatsEvent
import android.util.StatsLog

class ReportPolicy {
    val values: MutableMap<String?, String?> = SharedHelpers.newHashMap<String?, String?>()

    companion object {
        @JvmStatic
        fun updateValue(p: ReportPolicy?, key: String?, value: String?) {
            // p must not be null; a null policy throws NullPointerException before any event is
            // written.
            if (value == null) {
                p!!.values.remove(key)
            } else {
                p!!.values.put(key, value)
            }
            // The stats event is written for removals too, carrying an empty value string.
            val pid: Int = Process.myPid()
            try {
                StatsLog.write(StatsEvent.newBuilder()
                    .setAtomId(110010)
                    .writeInt(pid)
                    .writeString(key.orEmpty())
                    .writeString(value.orEmpty())
                    .usePooledBuffer()
                    .build())
            } catch (tr: Exception) {
                Logger2.logError("AppSessionDataStatsd", "StatsLog.write failed.", tr)
            }
        }
    }
}
