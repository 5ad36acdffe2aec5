package app.support

/** Represents a spatial video's basic information. */
data class SpatialVideoData(
    val id: String,
    val playableUrl: String,
    val thumbnailUrl: String,
    val durationMs: Int,
) {
  /**
   * The -1 duration matches the value used when no hover action is found.
   */
  constructor() : this("", "", "", -1)
}
