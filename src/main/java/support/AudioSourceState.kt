/*
 * Holds one sound's settings as plain mutable fields, with defaults until JS sets them.
 */
package support

/** What the JS side set for one sound: source, position, flags and volume. */
class AudioSourceState {
  /**
   * Null until a source is set; the position starts at the origin and the volume at 1.
   */
  var source: String? = null
  var posX: Float = 0f
  var posY: Float = 0f
  var posZ: Float = 0f
  var is3d: Boolean = false
  var loop: Boolean = false
  var autoPlay: Boolean = false
  var volume: Float = 1f
  var isEnvironmental: Boolean = false
}
