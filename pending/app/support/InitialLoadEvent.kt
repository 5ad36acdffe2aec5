/*
 * Load-completed event for a cache key not seen before, with provider, load info, stall stats, URI
 * and CDN.
 */
package app.support

class InitialLoadEvent(
    val provider: ProviderRef,
    val loadInfo: LoadInfo,
    formatInfo: FormatInfo,
    val stats: PlaybackStats,
    connectionType: Int?,
    val uri: String?,
    val cdn: String?,
    c: String?
) : PlayerEvent(formatInfo, connectionType, c)
