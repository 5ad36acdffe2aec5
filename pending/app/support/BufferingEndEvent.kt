/*
 * Event sent when buffering ends, carrying load info, stall statistics, URI and CDN.
 */
package app.support

class BufferingEndEvent(
    val loadInfo: LoadInfo,
    val stats: PlaybackStats,
    connectionType: Int?,
    val uri: String,
    val cdn: String?,
    extra: String,
    c: String?
) : PlayerEvent(null, connectionType, c)
