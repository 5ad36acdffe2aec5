/*
 * fromVideoLayout skips UNKNOWN and compares the other values, ignoring case, in declaration
 * order. So "cylinder" gives CYLINDER, while "unknown" matches nothing and reaches UNKNOWN only
 * through the fallback.
 */
package app.support

/**
 * Surface a media item is shown on; [videoLayout] is its name in a deep link's or a video's
 * "projectionType"/"Projection" field. Ordinal 0 and 1 are the flat screens (rect, cylinder).
 */
enum class ProjectionType(val videoLayout: String) {
  RECT("RECT"),
  CYLINDER("CYLINDER"),
  PANORAMA("PANORAMA"),
  EQUIRECTANGULAR("EQUIRECTANGULAR"),
  RECTILINEAR("RECTILINEAR"),
  ROTATED_CUBEMAP("ROTATED_CUBEMAP"),
  UNKNOWN("UNKNOWN");

  companion object {
    /** The type named by a layout string (any case); UNKNOWN for null or an unknown name. */
    fun fromVideoLayout(layout: String?): ProjectionType =
        values().firstOrNull { it != UNKNOWN && it.videoLayout.equals(layout, ignoreCase = true) }
            ?: UNKNOWN
  }
}
