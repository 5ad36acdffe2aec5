/*
 * Holds a queue of Long timestamps, created by newQueue.
 */
package app.support

import java.util.Queue

class TimestampQueue {
    val timestamps: Queue<Long> = newQueue()
}
