/*
 * Base of every logged event, holding nullable format info, an Int connection type and a session
 * id.
 */
package app.support

abstract class PlayerEvent(
    val formatInfo: FormatInfo?,
    val connectionType: Int?,
    val sessionId: String?
)
