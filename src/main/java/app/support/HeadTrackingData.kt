/*
 * Snapshot of eye positions, viewport, panel version and time.
 */
package app.support

data class HeadTrackingData(
    val eyePositions: EyePositions?,
    val viewportSize: ViewportSize?,
    val panelVersion: Int,
    val timestamp: Long
) {
    /**
     * Empty value with panel version 0 and no positions.
     */
    constructor() : this(
        eyePositions = null,
        viewportSize = null,
        panelVersion = 0L.toInt(),
        timestamp = 0L
    )
}
