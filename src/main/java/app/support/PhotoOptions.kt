/*
 * A mutable bag of optional photo settings. Every field starts as null, meaning it was not set,
 * and nothing here validates the fields or fills in defaults.
 */
package app.support

import com.facebook.react.bridge.ReadableMap
import com.meta.spatial.runtime.StereoMode

/** A photo for the video SDK's player. */
class PhotoOptions {
  var authHeader: String? = null
  var description: String? = null
  var distance: Double? = null
  var height: Double? = null
  var hFov: Double? = null
  var iconSource: ReadableMap? = null
  var inhibitScreenCapture: Boolean? = null
  var mediaId: String? = null
  var mediaType: String? = null
  var orientation: Double? = null
  var owner: String? = null
  var preset: String? = null
  var projectionType: ProjectionType? = null
  var sourceName: String? = null
  var stereoMode: StereoMode? = null
  var title: String? = null
  var uri: String? = null
  var vFov: Double? = null
  var width: Double? = null
}
