/*
 * Wraps parsed manifest data with the current session id, without format info or connection type.
 */
package app.support

class ManifestEvent(
    val manifest: ManifestData,
    c: String?
) : PlayerEvent(null, null, c)
