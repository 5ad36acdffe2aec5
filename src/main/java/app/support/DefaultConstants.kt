/*
 * A single-value enum used as a tag for the default instance.
 */
package app.support

/** Marker of a provider's default instance. */
enum class DefaultConstants {
    DEFAULT,
}
