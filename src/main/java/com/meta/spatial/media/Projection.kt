/*
 * A plain value that describes a screen; copy makes adjusted versions, as ImageFetch does for the
 * aspect ratio. width and height fill in a missing angle from the other one, the ratio or
 * DEFAULT_FOV. mode sorts the types into projected and immersive screens.
 */
package com.meta.spatial.media

import app.support.ProjectionType

/**
 * Shape and size of a media screen: its [type], horizontal and vertical field of view (degrees),
 * aspect ratio and distance from the viewer. Callers of each player read the same four values
 * under their own names (width/height, scale factors, depth/radius).
 */
data class Projection(
    val type: ProjectionType,
    val hFov: Float,
    val vFov: Float,
    val aspectRatio: Float,
    val distance: Float,
) {
  /** Angular width: the horizontal FOV, else the vertical one times the aspect ratio. */
  val width: Float
    get() =
        when {
          hFov > 0f -> hFov
          // Example: hFov 0, vFov 40 and aspect 1.5 give 60 degrees.
          vFov > 0f && aspectRatio > 0f -> vFov * aspectRatio
          vFov > 0f -> vFov
          else -> DEFAULT_FOV
        }

  /** Angular height: the vertical FOV, else the width over the aspect ratio. */
  val height: Float
    get() =
        when {
          vFov > 0f -> vFov
          // Example: vFov 0, hFov 90 and aspect 1.6 give 56.25. With no angles and no ratio, both
          // width and height are 50.
          aspectRatio > 0f -> width / aspectRatio
          else -> width
        }

  /**
   * Alias of hFov; this and the aliases below return raw fields, not the filled-in width or
   * height.
   */
  val horizontalScaleFactor: Float
    get() = hFov

  val verticalScaleFactor: Float
    get() = vFov

  val angleDegrees: Float
    get() = hFov

  val ratio: Float
    get() = aspectRatio

  val depth: Float
    get() = distance

  val radius: Float
    get() = distance

  // The names app/support/DelayedTask.kt reads these values by.
  val A01: Float
    get() = distance

  val A02: Float
    get() = hFov

  val A03: Float
    get() = vFov

  val A04: ProjectionType
    get() = type

  companion object {
    /** Field of view of a screen whose projection gives none. */
    const val DEFAULT_FOV = 50f
  }

  /** Flat screens are projected in front of the viewer; the others surround the viewer. */
  val mode: ScreenMode
    get() =
        if (type == ProjectionType.RECT || type == ProjectionType.CYLINDER) ScreenMode.Projected
        else ScreenMode.Immersive360
}
