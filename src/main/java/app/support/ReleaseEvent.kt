/*
 * Carries the released playback session and the current session id, without format or connection
 * type.
 */
package app.support

class ReleaseEvent(
    val session: PlaybackSession,
    c: String?
) : PlayerEvent(null, null, c)
