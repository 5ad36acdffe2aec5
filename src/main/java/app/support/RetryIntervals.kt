/*
 * Holds one shared table of six non-decreasing retry interval values starting at zero.
 */
package app.support

abstract class RetryIntervals {
    companion object {
        val intervals = intArrayOf(0, 2, 4, 12, 24, 32)
    }

}
