package app.support

/** The shape a dynamic surface's layer is shown on. */
enum class SurfaceShape {
  HIDDEN,
  FLAT,
  LANDSCAPE_CYLINDER,
  EQUIRECT_180,
  EQUIRECT_360,
}
