/*
 * Drains per-key counters from two concurrent maps into statsd events. flush runs at most once per
 * 60 seconds of uptime, snapshots and zeroes each CounterSet, and writes one event per non-idle
 * key carrying its eight counts in index order. Keys in counters are labelled with their entry in
 * names, or "unknown", plus a 1; keys in vrshellCounters carry "vrshell" plus a 2. A
 * RuntimeException from StatsLog is swallowed, so one failed write does not stop the remaining
 * keys.
 */
package app.support

import android.os.SystemClock
import android.util.StatsEvent
import android.util.StatsLog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

object StatsReporter {
    val counters: ConcurrentHashMap<String, CounterSet> =
        CollectionUtils.newConcurrentHashMap<String, CounterSet>()
    val vrshellCounters: ConcurrentHashMap<String, CounterSet> =
        CollectionUtils.newConcurrentHashMap<String, CounterSet>()
    /**
     * Maps a counters key to the label written beside it; a missing key is written as "unknown".
     */
    val names: ConcurrentHashMap<String, String> =
        CollectionUtils.newConcurrentHashMap<String, String>()
    /**
     * Starts at the uptime when the object is initialized, so the first flush that does any work
     * comes at least 60 seconds later.
     */
    val lastFlushMillis: AtomicLong = AtomicLong(SystemClock.uptimeMillis())

    @JvmStatic
    fun flush() {
        val now: Long = SystemClock.uptimeMillis()
        val last: Long = lastFlushMillis.get()
        // Example: last is 10000 and now is 65000, so 55000 < 60000 and flush returns. At now
        // 70000 it passes, and compareAndSet stores 70000. When two threads race with the same
        // last value, only one wins the swap; the other returns.
        if ((now - last) < 60000 || !lastFlushMillis.compareAndSet(last, now)) {
            return
        }
        // Entries are never removed here, so each key stays in the map and is checked again at
        // every flush.
        val it: MutableIterator<MutableMap.MutableEntry<String, CounterSet>> = counters.entries.iterator()
        while (it.hasNext()) {
            val entry: Map.Entry<String, CounterSet> = it.next()
            val key: String = entry.key
            // A null snapshot means the set is idle, and no event is written for this key.
            val snapshot: LongArray? = entry.value.snapshotAndReset()
            if (snapshot != null) {
                var viewName: String? = names.get(key)
                if (viewName == null) {
                    viewName = "unknown"
                }
                val v0: Long = snapshot[0]
                val v1: Long = snapshot[1]
                val v2: Long = snapshot[2]
                val v3: Long = snapshot[3]
                val v4: Long = snapshot[4]
                val v5: Long = snapshot[5]
                val v6: Long = snapshot[6]
                val v7: Long = snapshot[7]
                try {
                    // The 60000 written after the type marker is the same interval the throttle
                    // above checks.
                    StatsLog.write(
                        StatsEvent.newBuilder()
                            .setAtomId(113756)
                            .writeString(key)
                            .writeString(viewName)
                            .writeInt(1)
                            .writeLong(60000)
                            .writeLong(v0)
                            .writeLong(v1)
                            .writeLong(v2)
                            .writeLong(v3)
                            .writeLong(v4)
                            .writeLong(v5)
                            .writeLong(v6)
                            .writeLong(v7)
                            .usePooledBuffer()
                            .build())
                } catch (e: RuntimeException) {
                }
            }
        }
        // Runs in the same call as the first pass, so both maps drain together once the throttle
        // has passed.
        val vit: MutableIterator<MutableMap.MutableEntry<String, CounterSet>> = vrshellCounters.entries.iterator()
        while (vit.hasNext()) {
            val entry: Map.Entry<String, CounterSet> = vit.next()
            val key: String = entry.key
            val snapshot: LongArray? = entry.value.snapshotAndReset()
            if (snapshot != null) {
                val v0: Long = snapshot[0]
                val v1: Long = snapshot[1]
                val v2: Long = snapshot[2]
                val v3: Long = snapshot[3]
                val v4: Long = snapshot[4]
                val v5: Long = snapshot[5]
                val v6: Long = snapshot[6]
                val v7: Long = snapshot[7]
                try {
                    StatsLog.write(
                        StatsEvent.newBuilder()
                            .setAtomId(113756)
                            .writeString(key)
                            .writeString("vrshell")
                            .writeInt(2)
                            .writeLong(60000)
                            .writeLong(v0)
                            .writeLong(v1)
                            .writeLong(v2)
                            .writeLong(v3)
                            .writeLong(v4)
                            .writeLong(v5)
                            .writeLong(v6)
                            .writeLong(v7)
                            .usePooledBuffer()
                            .build())
                } catch (e: RuntimeException) {
                }
            }
        }
    }
}
