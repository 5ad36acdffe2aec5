/*
 * Provides the React "VideoPlayer" component. It creates VideoPlayerView instances, forwards props
 * such as autoPlay, loop, volume and source to them, and declares six direct events. Invalid
 * values are handled differently for each prop: an unknown resizeMode is ignored, a source whose
 * uri is null throws, and an unsupported viewImplementation is reported through ErrorReporter
 * rather than thrown. When React drops a view, onDropViewInstance schedules the player release on
 * the main dispatcher, marks the view DESTROYED and removes it from its activity's registry.
 */
package com.facebook.react.panelapp.video

import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.BaseViewManager
import com.facebook.react.uimanager.LayoutShadowNode
import com.facebook.react.uimanager.annotations.ReactProp
import app.support.CoroutineContextType
import app.support.CoroutineLauncher
import app.support.CoroutineUtils
import app.support.Dispatchers
import support.ErrorReporter
import app.support.LayerListener
import app.support.PlayerState.DESTROYED
import app.support.ResizeMode.COVER
import app.support.ResizeMode.STRETCH
import com.facebook.react.uimanager.ThemedReactContext
import app.support.VideoPlayerView
import app.support.VideoPlayerViewManagerDelegate
import app.support.ViewImplementation.SURFACE as SURFACEVIEW
import app.support.ViewImplementation.TEXTURE as TEXTUREVIEW
import com.facebook.react.uimanager.ViewManagerDelegate

/**
 * ViewManager for the VideoPlayer component.
 */
class ReactVideoPlayerViewManager : BaseViewManager<VideoPlayerView, LayoutShadowNode>(),
    LayerListener {
  private val delegate = VideoPlayerViewManagerDelegate(this)

  override fun getName(): String = "VideoPlayer"

  override fun getDelegate(): ViewManagerDelegate<VideoPlayerView> = delegate

  override fun createViewInstance(context: ThemedReactContext): VideoPlayerView =
      VideoPlayerView(context)

  /**
   * Extra data sent from the layout shadow node is ignored for this view.
   */
  override fun updateExtraData(root: VideoPlayerView, extraData: Any) = Unit

  override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> =
      mutableMapOf<String, Any>().apply {
        // The superclass entries go in first, so an entry below with the same key replaces the
        // inherited one.
        putAll(super.getExportedCustomDirectEventTypeConstants())
        // Each key is the native event name, and its registrationName is the JS prop that receives
        // it, so "topEnd" is delivered to onEnd.
        putAll(
            mapOf(
                "topDurationChange" to mapOf("registrationName" to "onDurationChange"),
                "topEnd" to mapOf("registrationName" to "onEnd"),
                "topPause" to mapOf("registrationName" to "onPause"),
                "topPlay" to mapOf("registrationName" to "onPlay"),
                "topPositionChange" to mapOf("registrationName" to "onPositionChange"),
                "topSeek" to mapOf("registrationName" to "onSeek")))
      }

  override fun onDropViewInstance(reactViewContext: VideoPlayerView) {
    super.onDropViewInstance(reactViewContext)
    // The !! throws a NullPointerException if the view has no instanceId, so a view must carry an
    // id before it is dropped.
    val context =
        CoroutineUtils.createContext(
            reactViewContext.instanceId!!, Dispatchers.main, CoroutineContextType.DEFAULT)
    // release the player asynchronously on the main dispatcher
    CoroutineLauncher.launch(
        {
          with(reactViewContext) { onDestroy() }
          with(reactViewContext) { setMediaPlayer(null) }
        },
        context)
    // The state change and the registry removal run directly in this call, not inside the launched
    // block.
    reactViewContext.setPlayerState(DESTROYED)
    reactViewContext.getActivity().videoPlayerViewRegistry.remove(reactViewContext)
  }

  @ReactProp(name = "autoPlay") fun setAutoPlay(playerView: VideoPlayerView, autoPlay: Boolean) {
    playerView.setAutoPlay(autoPlay)
  }

  @ReactProp(name = "loop") fun setLoop(playerView: VideoPlayerView, loop: Boolean) = playerView.setLoop(loop)

  @ReactProp(name = "positionEventThrottle") fun setPositionEventThrottle(playerView: VideoPlayerView, throttle: Double) {
    playerView.setPositionEventThrottle(throttle)
  }

  @ReactProp(name = "resizeMode") fun setResizeMode(playerView: VideoPlayerView, resizeMode: String?) {
    // Only "cover" and "stretch" have an effect. Null or any other string leaves the current
    // resize mode as it is.
    when (resizeMode) {
      "cover" -> playerView.setResizeMode(COVER)
      "stretch" -> playerView.setResizeMode(STRETCH)
    }
  }

  @ReactProp(name = "source") fun setSource(playerView: VideoPlayerView, source: ReadableMap?) {
    // A null map, or a map without a "uri" key, is skipped silently. A "uri" key whose value is
    // null throws.
    if (source?.hasKey("uri") == true) {
      playerView.setSource(source.getString("uri") ?: throw Exception("Uri is null."))
    }
  }

  @ReactProp(name = "viewImplementation") fun setViewImplementation(
      playerView: VideoPlayerView,
      viewImplementation: String?
  ) {
    // The recognized values return at once from the function, so the message is built only for
    // null or unsupported input.
    val message =
        when (viewImplementation) {
          "surfaceView" -> return playerView.setViewImplementation(SURFACEVIEW)
          "textureView" -> return playerView.setViewImplementation(TEXTUREVIEW)
          null -> "View implementation cannot be set to null."
          else -> "View implementation '$viewImplementation' is not supported."
        }
    // Here name is this manager's getName() value, "VideoPlayer", so the report identifies the
    // component and the view keeps its previous implementation.
    ErrorReporter.report(name, message)
  }

  @ReactProp(name = "volume") fun setVolume(playerView: VideoPlayerView, volume: Double) = playerView.setVolume(volume)
}
