/*
 * Process-wide holder of an enabled flag, three Long sample deques and a callback that falls back
 * to NullListener.INSTANCE when first read unset.
 */
package app.support

import java.util.Deque

object ThroughputSampleHolder {
    var enabled = false
    val pendingSamples: Deque<Long> = CollectionUtils.newDeque<Long>()
    private var callback: Callback0<Long>? = null
    val completedSamples: Deque<Long> = CollectionUtils.newDeque<Long>()
    val historySamples: Deque<Long> = CollectionUtils.newDeque<Long>()

    fun getCallback(): Callback0<Long> {
        // Locking the object makes concurrent first reads install and return the same default.
        synchronized(ThroughputSampleHolder) {
            return callback ?: run {
                val nullCallback: Callback0<Long> = NullListener.INSTANCE
                callback = nullCallback
                nullCallback
            }
        }
    }
}
