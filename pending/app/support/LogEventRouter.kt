/*
 * Routes log callbacks to the ReportEntry registered under the logger id, storing each value as a
 * long, a string or an int. Each value that reaches an entry bumps the shared dispatchCount; an
 * unknown id, or an id mapped to null, is dropped and not counted.
 */
package app.support

import java.util.concurrent.atomic.AtomicInteger

class LogEventRouter(
    val loggersById: Map<Int, ReportEntry?>,
    val dispatchCount: AtomicInteger,
) : LogSink2 {
    override fun onLogMessage(
        loggerId: Int,
        flags: Int,
        key: String,
        value: String,
    ) {
        val entry = loggersById[loggerId]
        // Bit 0x10 marks the value as numeric.
        val isNumeric = (flags and 0x10) != 0
        if (entry != null) {
            if (isNumeric) {
                entry.putLong(key, longOrZero(decodeNumber(value)))
            } else {
                entry.putString(key, value)
            }
            // Counted only after the value is stored, so dispatchCount matches delivered values.
            dispatchCount.incrementAndGet()
        }
    }

    override fun onIntValue(
        loggerId: Int,
        key: String,
        value: Int,
    ) {
        val entry = loggersById[loggerId]
        if (entry != null) {
            entry.putInt(key, value)
            dispatchCount.incrementAndGet()
        }
    }
}
