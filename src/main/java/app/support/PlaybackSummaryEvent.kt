/*
 * Summary event with format info, frame-derived stats, dropped frames, buffer count and player
 * position, which is -1 when unknown.
 */
package app.support

class PlaybackSummaryEvent(
    formatInfo: FormatInfo,
    val stats: PlaybackStats?,
    connectionType: Int?,
    c: String?,
    val droppedFrames: Int,
    val bufferCount: Int,
    val positionMs: Long
) : PlayerEvent(formatInfo, connectionType, c)
