/*
 * Keeps paired weight and value queues, so average() can weight each value by its own sample
 * weight.
 */
package app.support

/**
 * Weighted average of the latest values: the oldest drop out once their weights sum past
 * [maxWeight]. NaN while empty.
 */
class SlidingAverage(private val maxWeight: Int = 2000) {
    private val weights = ArrayDeque<Int>()
    private val values = ArrayDeque<Long>()
    private var totalWeight = 0

    fun add(weight: Int, value: Long) {
        weights.addLast(weight)
        values.addLast(value)
        totalWeight += weight
        // The newest entry always stays; with 2000, weights 1000 and 1000 plus a new 1000 give
        // 3000, the first is dropped, leaving 2000.
        while (weights.size > 1 && totalWeight - weights.first() >= maxWeight) {
            totalWeight -= weights.removeFirst()
            values.removeFirst()
        }
    }

    fun average(): Double {
        if (totalWeight <= 0) return Double.NaN
        var sum = 0.0
        for (i in weights.indices) sum += weights[i].toDouble() * values[i]
        return sum / totalWeight
    }
}
