/*
 * Pairs a media event listener with an enabled flag exposed to Java as isEnabled().
 */
package app.support

class ListenerHolder(
    @JvmField val listener: MediaEventListener,
    @get:JvmName("isEnabled")
    val enabled: Boolean
)
