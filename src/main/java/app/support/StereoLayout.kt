/*
 * Names the three ways a frame can hold the two eyes' images; LEFTRIGHT and TOPBOTTOM are second
 * names for two of them.
 */
package app.support

/** How a surface's content holds the two eyes' images. */
enum class StereoLayout {
  MONO,
  LEFT_RIGHT,
  TOP_BOTTOM;

  companion object {
    // The media player's names of the two stereo layouts.
    val LEFTRIGHT = LEFT_RIGHT
    val TOPBOTTOM = TOP_BOTTOM
  }
}
