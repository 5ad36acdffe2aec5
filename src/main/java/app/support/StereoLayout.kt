package app.support

/** How a surface's content holds the two eyes' images. */
enum class StereoLayout {
  MONO,
  LEFT_RIGHT,
  TOP_BOTTOM,
}
