/*
 * Load-completed event for a cache key already seen, with provider, load info, stall stats, URI
 * and CDN.
 */
package app.support

class RepeatLoadEvent(
    val provider: ProviderRef,
    val loadInfo: LoadInfo,
    formatInfo: FormatInfo,
    val stats: PlaybackStats,
    connectionType: Int?,
    val uri: String?,
    val cdn: String?,
    c: String?
) : PlayerEvent(formatInfo, connectionType, c)
