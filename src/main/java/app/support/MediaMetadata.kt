/*
 * Wraps a video's JSON text and reads layout, audio, live and DRM facts from it with the lenient
 * opt getters. Malformed text fails in the constructor, while absent keys fall back to defaults
 * rather than throwing.
 */
package app.support

import org.json.JSONObject

/**
 * A video's metadata: the JSON object of its video JSON ("VideoId", "VideoUrl", "Projection",
 * "StereoMode", "FovX", "FovY", "Depth", "DrmProxyUrl", "IsLiveMedia", ...).
 */
class MediaMetadata(json: String) : JSONObject(json) {
  /** How the frames are laid out, from "Projection" and "StereoMode". */
  class Format(val projectionType: ProjectionType, val stereoLayout: StereoLayout?) {
    val projectionInfo: ProjectionInfo = ProjectionInfo(projectionType)
  }

  class ProjectionInfo(val projectionType: ProjectionType)

  val format: Format?
    get() =
        Format(
            ProjectionType.fromVideoLayout(optString("Projection", "RECT")).let {
              /**
               * A missing Projection reads as RECT, and an unrecognised one also ends as RECT
               * rather than UNKNOWN.
               */
              if (it == ProjectionType.UNKNOWN) ProjectionType.RECT else it
            },
            when (optString("StereoMode")) {
              "3DLR", "3DLRF", "3D" -> StereoLayout.LEFT_RIGHT
              "3DTB", "3DTBF" -> StereoLayout.TOP_BOTTOM
              else -> StereoLayout.MONO
            })

  val audioChannelLayout: AudioChannelLayout
    get() =
        AudioChannelLayout.values().firstOrNull { it.name == optString("AudioChannelLayout") }
            ?: AudioChannelLayout.STEREO

  /**
   * An absent IsLiveMedia counts as not live.
   */
  fun isLive(): Boolean = optBoolean("IsLiveMedia", false)

  /** A DRM-protected video names its license proxy. */
  fun isProtected(): Boolean = optString("DrmProxyUrl").let { it.isNotEmpty() && it != "null" }
}
