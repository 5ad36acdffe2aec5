/*
 * Projection.mode derives it: RECT and CYLINDER are Projected, and every other type is
 * Immersive360.
 */
package com.meta.spatial.media

/** Whether a screen is projected in front of the viewer or surrounds the viewer. */
enum class ScreenMode {
  Projected,
  Immersive360,
}
