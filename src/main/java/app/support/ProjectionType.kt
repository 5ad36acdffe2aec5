package app.support

/** How media is projected around the viewer; RECT is a flat screen. */
enum class ProjectionType {
  RECT,
  RECTILINEAR,
  PANORAMA,
  ROTATED_CUBEMAP,
}
