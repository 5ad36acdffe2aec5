// Stand-in for the video player library's play request (renamed into app.support): what the app
// asks the player to play or prefetch.
package app.support

class HeroPlayerRequest(
  @JvmField val isLive: Boolean,
  @JvmField val videoId: String?,
  @JvmField val callerContext: Any?,
  @JvmField val cacheKey: String?,
  @JvmField val tag: String?,
  @JvmField val url: String,
  @JvmField val dashManifest: String?,
  @JvmField val priority: Int?,
  @JvmField val cacheable: Boolean?,
  @JvmField val startPositionMs: Int?,
  audioTracks: Any?,
  captions: Any?,
  drmInfo: Any?,
  headers: Any?,
  analytics: Any?,
  muted: Boolean,
) {
  @JvmField var clippingStartPositionMs: Int? = null
  @JvmField var clippingEndPositionMs: Int? = null

  /**
   * The request of an inline hero player view (its source prop): cached under the video id; the
   * origin is the caller context. The chaining and tracking fields are the player service's.
   */
  constructor(
    uri: String,
    dashManifest: String?,
    videoId: String?,
    playerOrigin: String?,
    playerSubOrigin: String?,
    isLiveStream: Boolean,
    startPositionMs: Int?,
    clippingStartPositionMs: Int?,
    clippingEndPositionMs: Int?,
    videoChainingDepthLevel: Int?,
    navigationChain: String?,
    videoChainingParentVideoId: String?,
    videoChainingSessionId: String?,
    upstreamPlayerSource: String?,
    trackings: List<String>?,
    prepareVideoPlayer: Boolean,
  ) : this(isLiveStream, videoId, playerOrigin, videoId, null, uri, dashManifest, null, null,
      startPositionMs, null, null, null, null, null, false) {
    this.clippingStartPositionMs = clippingStartPositionMs
    this.clippingEndPositionMs = clippingEndPositionMs
  }
}
