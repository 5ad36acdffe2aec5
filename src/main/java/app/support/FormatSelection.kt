/*
 * A mutable output slot whose format stays null until a decision sets it.
 */
package app.support

/** The result of a bitrate decision: the format to load next. */
class FormatSelection {
    var format: Format2? = null
}
