/*
 * A plain mutable holder for one video's player settings; every field starts null, and the React
 * maps (appData, iconSource, videoPlayerConfig) are held as ReadableMaps, not parsed here.
 */
package app.support

import com.facebook.react.bridge.ReadableMap
import com.meta.spatial.runtime.StereoMode

/** A video for the video SDK's player. */
class VideoOptions {
  var analyticsData: AnalyticsData? = null
  var appData: ReadableMap? = null
  var authHeader: String? = null
  /**
   * Both the list and each caption in it may be null.
   */
  var closedCaptions: List<ClosedCaption?>? = null
  var dashManifest: String? = null
  var description: String? = null
  var distance: Double? = null
  var hFov: Double? = null
  var iconSource: ReadableMap? = null
  var inhibitScreenCapture: Boolean? = null
  var isLive: Boolean? = null
  var mediaId: String? = null
  var mediaType: String? = null
  var owner: String? = null
  var projectionType: ProjectionType? = null
  var proxyUrl: String? = null
  /** 0 L1, 1 L3, 2 none. */
  var securityLevel: Int? = null
  var sourceName: String? = null
  var stereoMode: StereoMode? = null
  var title: String? = null
  var vFov: Double? = null
  var videoPlayerConfig: ReadableMap? = null
  var videoProvider: String? = null
  var videoUrl: String? = null
}
