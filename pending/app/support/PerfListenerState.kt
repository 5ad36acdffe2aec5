/*
 * Immutable snapshot of the logging setup: a clock, a session, a listener array, and the
 * EventLogger and EventListenerSet built from them. The no-argument form, shared as EMPTY, leaves
 * every field null. With that form, the logging calls do nothing and both loggability checks
 * return false.
 */
package app.support

import com.facebook.common.time.AwakeTimeSinceBootClock
import com.facebook.quicklog.QuickPerformanceLoggerGKs

class PerfListenerState {
    val clock: AwakeTimeSinceBootClock?
    val config: PerfConfig?
    val eventLogger: EventLogger?
    val samplingFilter: EventListenerSet?
    val gatekeepers: QuickPerformanceLoggerGKs?
    val listenerSet: Array<PerfEventListener>?
    val session: PerfSession?

    constructor() {
        clock = null
        listenerSet = null
        session = null
        gatekeepers = null
        config = null
        eventLogger = null
        samplingFilter = null
    }

    constructor(
        clock: AwakeTimeSinceBootClock,
        config: PerfConfig?,
        gatekeepers: QuickPerformanceLoggerGKs?,
        session: PerfSession,
        listeners: Array<PerfEventListener>
    ) {
        // clock and session are checked together before any field is set. The derived logger and
        // sampling set both receive the same session and listener array.
        CommonUtils.requireNonNullPair(clock, 3, session)
        this.clock = clock
        this.listenerSet = listeners
        this.session = session
        this.gatekeepers = gatekeepers
        this.config = config
        this.eventLogger = EventLogger(clock, gatekeepers, session, listeners)
        this.samplingFilter = EventListenerSet(session, listeners)
    }

    fun logEvent(marker: PerfMarker, instanceKey: Int) {
        eventLogger?.let { logger ->
            EventLogger.record(marker, logger, 5, instanceKey, -1L)
        }
    }

    fun logEventWithDuration(marker: PerfMarker, instanceKey: Int, duration: Long) {
        eventLogger?.let { logger ->
            EventLogger.record(marker, logger, 7, instanceKey, duration)
        }
    }

    /**
     * True if the sampling set gives a non-zero value at rate 0 for the marker id or, when a key
     * is present, for its sampleKey.
     */
    fun isLoggable(key: EventKey2?, markerId: Int): Boolean {
        val filter = samplingFilter ?: return false
        return filter.sampleValue(markerId, 0) != 0L || (key != null && filter.sampleValue(key.sampleKey, 0) != 0L)
    }

    /**
     * Tries the event logger at the given rate first, then the sampling set at rate 0, and stops
     * at the first non-zero value; a missing logger or sampling set gives false.
     */
    fun isLoggableWithSampling(key: EventKey2?, markerId: Int, sampleRate: Int): Boolean {
        val logger = eventLogger ?: return false
        val filter = samplingFilter ?: return false
        return (logger.sampleValue(markerId, sampleRate) != 0L ||
                (key != null && logger.sampleValue(key.sampleKey, sampleRate) != 0L) ||
                filter.sampleValue(markerId, 0) != 0L ||
                (key != null && filter.sampleValue(key.sampleKey, 0) != 0L))
    }

    companion object {
        @JvmField
        val EMPTY = PerfListenerState()
    }
}
