/*
 * Eight atomic counters that can be read and zeroed together. StatsReporter.flush calls
 * snapshotAndReset for each key and writes the eight values in index order.
 */
package app.support

import java.util.concurrent.atomic.AtomicInteger

class CounterSet {
    val count0: AtomicInteger = AtomicInteger()
    val count1: AtomicInteger = AtomicInteger()
    val count2: AtomicInteger = AtomicInteger()
    val count3: AtomicInteger = AtomicInteger()
    val count4: AtomicInteger = AtomicInteger()
    val count5 = AtomicInteger()
    val count6 = AtomicInteger()
    val count7 = AtomicInteger()

    fun snapshotAndReset(): LongArray? {
        // Only counts 0, 3, 4, 5 and 7 decide whether the set is idle. If only 1, 2 or 6 are
        // positive, null is returned and those counts carry over to a later snapshot.
        if (count0.get() <= 0 && count3.get() <= 0 && count4.get() <= 0 && count5.get() <= 0 && count7.get() <= 0) {
            return null
        }
        val result = kotlin.LongArray(8)
        // Each counter is swapped to zero on its own, so an increment made during this call lands
        // in this snapshot or the next, and none is lost.
        result[0] = count0.getAndSet(0).toLong()
        result[1] = count1.getAndSet(0).toLong()
        result[2] = count2.getAndSet(0).toLong()
        result[3] = count3.getAndSet(0).toLong()
        result[4] = count4.getAndSet(0).toLong()
        result[5] = count5.getAndSet(0).toLong()
        result[6] = count6.getAndSet(0).toLong()
        result[7] = count7.getAndSet(0).toLong()
        return result
    }
}
