/*
 * Load-error event carrying the frame, playback session, provider, load info and connection type.
 */
package app.support

class ErrorEvent2(
    val frame: FrameInfo?,
    val session: PlaybackSession,
    val provider: ProviderRef,
    val loadInfo: LoadInfo,
    connectionType: Int?,
    a: String,
    c: String?,
) : PlayerEvent(null, connectionType, c)
