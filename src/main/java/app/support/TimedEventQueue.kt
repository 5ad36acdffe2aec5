/*
 * Holds a deque of (String, Long) pairs, with one shared instance held by the companion.
 */
package app.support

import android.util.Pair
import java.util.Deque

internal class TimedEventQueue {
    val timestamps: Deque<Pair<String, Long>> = CollectionUtils.newDeque()

    companion object {
        val instance = TimedEventQueue()
    }
}
