/*
 * Two constants with no fields or behavior of their own.
 */
package app.support

/** The child view a video view draws on. */
enum class ViewImplementation {
  TEXTURE,
  SURFACE,
}
