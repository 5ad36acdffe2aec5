/*
 * A when expression over these constants must cover all three.
 */
package app.support

/** How a video fills its view (the JS resizeMode prop). */
enum class ResizeMode {
  CONTAIN,
  COVER,
  STRETCH,
}
