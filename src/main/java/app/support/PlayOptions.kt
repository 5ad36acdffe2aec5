/*
 * A plain holder of optional play settings, with every field null until set. Photo and video
 * settings sit in separate nested objects, beside the top-level stereo and projection fields.
 */
package app.support

import com.meta.spatial.runtime.StereoMode

/** What the JS side asks the video SDK's player to play: a video or a photo, and how to show it. */
class PlayOptions {
  var embeddedActivityDeeplink: String? = null
  /** 0 contain, 1 cover. */
  var fit: Int? = null
  var fov: FieldOfView? = null
  var isSyncMedia: Boolean? = null
  var noLetterBoxing: Boolean? = null
  var overrideProjectionMetadata: Boolean? = null
  var photo: PhotoOptions? = null
  var projectionType: ProjectionType? = null
  var startPosition: Double? = null
  var stereoMode: StereoMode? = null
  var video: VideoOptions? = null
}
