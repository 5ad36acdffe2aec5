/*
 * Mutable holder that an estimate is written into and a bitrate selection reads; until they are
 * set, both bitrates read -1 and index reads 0.
 */
package app.support

/**
 * Bandwidth for one decision: [bitrate] the bits per second a transfer can count on at the asked
 * confidence, [maxBitrate] the plain estimate (-1 when there is none), [index] the number of
 * samples behind it (-1 for a configured default).
 */
class BitrateEstimate {
    var maxBitrate: Long = -1L
    var bitrate: Long = -1L
    var index: Int = 0
}
