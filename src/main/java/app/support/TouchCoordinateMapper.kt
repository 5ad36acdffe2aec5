/*
 * Maps a touch position given as x and y to an integer result.
 */
package app.support

interface TouchCoordinateMapper {
  fun mapPosition(x: Float, y: Float): Int
}
