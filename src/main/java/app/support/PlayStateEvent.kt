/*
 * Play-start event with a "started" or "unpaused" label, the position and the process-wide
 * first-play flag.
 */
package app.support

class PlayStateEvent(
    connectionType: Int?,
    val state: String?,
    c: String?,
    val positionMs: Long,
    val isFirst: Boolean
) : PlayerEvent(null, connectionType, c)
