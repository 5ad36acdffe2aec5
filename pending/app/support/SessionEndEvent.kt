/*
 * Session-end event with load info, frame-derived stats, URI, CDN, dropped frames, buffer count
 * and player position, which is -1 when unknown.
 */
package app.support

class SessionEndEvent(
    val loadInfo: LoadInfo?,
    formatInfo: FormatInfo,
    val stats: PlaybackStats?,
    connectionType: Int?,
    val uri: String?,
    val cdn: String?,
    c: String?,
    val droppedFrames: Int,
    val bufferCount: Int,
    val positionMs: Long
) : PlayerEvent(formatInfo, connectionType, c)
