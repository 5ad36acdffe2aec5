/*
 * A mutable pair of angles, both zero until assigned.
 */
package app.support

/** Horizontal and vertical field of view, in degrees. */
class FieldOfView {
  var x: Double = 0.0
  var y: Double = 0.0
}
