/*
 * A FrameLayout that runs one playback session at a time. loadRequest takes a player from the
 * session, wires the surface and volume to it, and prepares it. Player state callbacks then drive
 * the Idle, Preparing, Ready, Playing, Paused, Ended and Error states, which are published through
 * ObservableValue fields. The output TextureView or SurfaceView arrives later from a provider
 * flow, and its surface callbacks hand the Surface to whichever player is current. The playing
 * setter starts and pauses playback, and PlaybackTimer reports progress and enforces the clip end.
 * release is final.
 */
package app.support

import X.CacheType
import android.content.Context
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.Gravity
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The hero player's view: plays one request through a player of the player manager (made through
 * ExoPlayerCreator, or the one a warm-up prepared for the media) onto a texture or surface child
 * (from the manager's output providers), shows the placeholder image until playback starts, and
 * publishes its state to the container and the media controls.
 */
class PlaybackController(
  context: Context,
  val session: VideoPlayer2,
  private val textureProvider: PrimaryHolder,
  private val surfaceProvider: SecondaryHolder,
  private val coroutineContext: CoroutineContext,
) : FrameLayout(context), PlayerListener, TextureView.SurfaceTextureListener, SurfaceHolder.Callback {

  /** The player of the current request. */
  var player: PlayerPeriod? = null
    private set
  /**
   * Kept so that a player created after the surface appeared still receives it in loadRequest.
   */
  private var surface: Surface? = null
  private val handler = Handler(Looper.getMainLooper())
  /**
   * True from the player's first ready state until release, a new request or an error; most
   * controls do nothing while it is false.
   */
  private var prepared = false
  /**
   * Never cleared once set, so a released view ignores new requests and surface callbacks.
   */
  private var released = false
  private var request: HeroPlayerRequest? = null
  private var renderFirstImage = false

  /** The texture or surface child the video is drawn on. */
  var contentView: View? = null
  var preloadRequest: PreloadRequest? = null

  var placeholderUri: String? = null
  /** Which placeholder the placeholderUri prop adds: a plain ImageView or a PlaceholderImageView. */
  var usePlaceholderView = false
  var placeholderImageView: ImageView? = null
  var placeholderView: PlaceholderImageView? = null

  var loop = true
  var autoPlay = true
  var resizeMode = ResizeMode.CONTAIN
    private set
  var speed = 1.0f
    private set
  var volumeLevel = 1.0f
    private set
  var scrubbing = false
    private set

  val playReason = AtomicReference<Int?>()
  val playbackTimer = PlaybackTimer()

  val playbackState = ObservableValue(PlaybackState2.Idle)
  /** Played share of the clip, 0 to 1. */
  val progress = ObservableValue<Double>()
  /** Position and duration in ms, as the controls and the container's progress event read them. */
  val volume = ObservableValue<Pair<Long, Long>>()
  val videoSize = ObservableValue<Size>()

  /** Whether the player plays or waits to play once prepared. */
  var playing = false
    set(value) {
      // Setting true before the player is prepared only records the wish; onPrepared later starts
      // playback because playing is still true.
      field = value
      if (value) start() else pauseInternal()
    }

  val speedController: PlaybackController
    get() = this
  val volumeController: PlaybackController
    get() = this

  private val wrapper: TrackGroups?
    get() = player?.playerWrapper

  /**
   * Loads the request; the same URI again keeps the current playback. The output child is made
   * once, as a texture or a surface.
   */
  fun loadRequest(
    request: HeroPlayerRequest,
    projection: String?,
    renderFirstImage: Boolean,
    enableTextureView: Boolean,
    convertToStereo: Boolean,
  ) {
    preloadRequest = MediaUtils.buildImageRequest(request)
    this.renderFirstImage = renderFirstImage
    // The output child is requested only once. The coroutine may finish after this method returns,
    // and the surface then reaches the player through setSurface.
    if (contentView == null) {
      val provider = if (enableTextureView) textureProvider.flow else surfaceProvider.flow
      CoroutineScope(coroutineContext + Dispatchers.Main.immediate).launch {
        attachOutput(provider.first() as View)
      }
    }
    // The same URL keeps the current player and only swaps in the new request object, for example
    // with new clip bounds; after release, requests are recorded but never played.
    if (this.request?.url == request.url || released) {
      this.request = request
      return
    }
    this.request = request
    prepared = false
    player?.release()
    val item = MediaItem3(MediaItem3.VideoSource(Uri.parse(request.url), request.videoId, request.dashManifest), null)
    val preload = preloadRequest!!
    val next = session.takePlayer(preload.videoId, preload.tag, item, this)
    player = next
    next.playerWrapper.setVideoSurface(surface)
    next.playerWrapper.setVolume(volumeLevel)
    setState(PlaybackState2.Preparing)
    // The start position falls back from startPositionMs to the clip start and then to 0; for
    // example, null and 3000 start at 3000 ms.
    val startMs = (request.startPositionMs ?: request.clippingStartPositionMs ?: 0).toLong()
    next.playerWrapper.prepare(startMs)
    // A warmed-up player was prepared from the start.
    next.playerWrapper.seekTo(startMs)
  }

  private fun attachOutput(view: View) {
    contentView = view
    if (view is TextureView) {
      view.surfaceTextureListener = this
    } else if (view is SurfaceView) {
      view.holder.addCallback(this)
    }
    addView(view, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
  }

  fun setSpeed(value: Float) {
    speed = value
    applySpeed()
  }

  fun setVolume(value: Float) {
    volumeLevel = value
    wrapper?.setVolume(value)
  }

  /** How the decoder's frames fill the view. */
  fun setResizeMode(mode: ResizeMode) {
    resizeMode = mode
  }

  /** Seeks to a position in ms once prepared. */
  fun seekTo(positionMs: Float) {
    val wrapper = wrapper
    if (prepared && wrapper != null) {
      // Seeking away from the end moves the state to Paused, so a later play does not jump back to
      // the clip start.
      val ended = playbackState.value == PlaybackState2.Ended
      wrapper.seekTo(positionMs.toLong())
      if (ended) {
        setState(PlaybackState2.Paused)
      }
      publishProgress()
    }
  }

  /** While scrubbing, seeks land on the nearest key frame. */
  fun setScrubbingModeEnabled(enabled: Boolean) {
    scrubbing = enabled
  }

  fun currentPositionMs(): Long = wrapper?.takeIf { prepared }?.currentPosition ?: 0L

  fun durationMs(): Long = wrapper?.takeIf { prepared }?.durationMs?.coerceAtLeast(0L) ?: 0L

  private fun start() {
    val player = player
    if (!prepared || released || player == null) {
      return
    }
    // Playing again after the end restarts from the clip start, or from 0 when there is none.
    if (playbackState.value == PlaybackState2.Ended) {
      player.playerWrapper.seekTo((request?.clippingStartPositionMs ?: 0).toLong())
    }
    player.playbackController.play()
    applySpeed()
    // The placeholder is hidden as soon as play is requested, not when the first frame is
    // rendered.
    showPlaceholder(false)
    setState(PlaybackState2.Playing)
  }

  private fun pauseInternal() {
    val wrapper = wrapper
    if (prepared && wrapper != null && playbackState.value == PlaybackState2.Playing) {
      wrapper.setPlayWhenReady(false)
      setState(PlaybackState2.Paused)
    }
  }

  private fun applySpeed() {
    if (prepared) {
      wrapper?.setPlaybackSpeed(speed)
    }
  }

  private fun setState(state: PlaybackState2) {
    if (playbackState.value != state) {
      playbackState.setValue(state)
    }
  }

  private fun publishProgress() {
    val position = currentPositionMs()
    val duration = durationMs()
    // A duration of 0 gives a progress of 0 instead of dividing by it; for example, 1500 of 6000
    // ms gives 0.25.
    progress.setValue(if (duration > 0) position.toDouble() / duration else 0.0)
    volume.setValue(position to duration)
  }

  /** Shows the placeholder children (with the placeholder image) or hides them. */
  fun showPlaceholder(show: Boolean) {
    for (view in listOfNotNull(placeholderImageView, placeholderView)) {
      view.visibility = if (show) View.VISIBLE else View.GONE
    }
  }

  /** Stops playback for good: the player and its surface are freed. */
  fun release() {
    if (released) {
      return
    }
    released = true
    prepared = false
    playbackTimer.stop()
    player?.release()
    setState(PlaybackState2.Idle)
  }

  /** The player's state, told on the main thread. */
  override fun onStateChanged(state: PlayerStateHolder) {
    if (released) {
      return
    }
    when {
      // Only the first ready state after a load counts as preparation; later ready states fall
      // through to the error check.
      state.state == TrackGroups.STATE_READY && !prepared -> onPrepared(state)
      // Requiring prepared, and a state that is not yet Ended, keeps a stale or repeated end from
      // completing twice.
      state.state == TrackGroups.STATE_ENDED && prepared && playbackState.value != PlaybackState2.Ended -> onCompletion()
      // Errors are checked last, so a state that is also ready or ended is handled by those
      // branches first.
      state.error != null -> {
        DebugLogger.warn("PlaybackController", "player error: %s", state.error)
        prepared = false
        setState(PlaybackState2.Error)
      }
    }
  }

  override fun onErrorEvent(domain: String?, code: String?, details: String?) {}

  override fun onAnnotatedEvent(domain: String?, annotations: Map<String, String>?) {}

  override fun onFirstSegmentCached(cacheType: CacheType?) {}

  private fun onPrepared(state: PlayerStateHolder) {
    prepared = true
    wrapper?.setVolume(volumeLevel)
    // The size is published only when both dimensions are above 0; otherwise the last published
    // size stays in place.
    if (state.videoWidth > 0 && state.videoHeight > 0) {
      videoSize.setValue(Size(state.videoWidth, state.videoHeight))
    }
    setState(PlaybackState2.Ready)
    publishProgress()
    // Assigning playing goes through its setter, which calls start now that prepared is true.
    if (playing || autoPlay) {
      playbackTimer.start()
      playing = true
    }
  }

  /** The end of the clip, or of its clipped part: a looping player starts again. */
  private fun onCompletion() {
    val wrapper = wrapper ?: return
    // A looping clip seeks to its start and keeps playing without leaving the Playing state.
    if (loop && !released) {
      wrapper.seekTo((request?.clippingStartPositionMs ?: 0).toLong())
      wrapper.setPlayWhenReady(true)
      return
    }
    wrapper.setPlayWhenReady(false)
    // The setter first moves Playing to Paused, so observers see Paused just before Ended.
    playing = false
    publishProgress()
    setState(PlaybackState2.Ended)
  }

  override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
    if (!released) {
      // Each texture is wrapped in a new Surface, which goes to the current player and is kept for
      // later players.
      setSurface(Surface(texture))
    }
  }

  private fun setSurface(output: Surface?) {
    surface = output
    wrapper?.setVideoSurface(output)
  }

  override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

  override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
    if (!released) {
      setSurface(null)
    }
    return true
  }

  override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}

  override fun surfaceCreated(holder: SurfaceHolder) {
    if (!released) {
      setSurface(holder.surface)
    }
  }

  override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

  override fun surfaceDestroyed(holder: SurfaceHolder) {
    if (!released) {
      setSurface(null)
    }
  }

  /**
   * Publishes the position every 250 ms while playing; at the end of a clipped part it completes
   * the clip.
   */
  inner class PlaybackTimer : Runnable {
    private var running = false

    fun start() {
      if (!running) {
        running = true
        handler.post(this)
      }
    }

    fun stop() {
      running = false
      handler.removeCallbacks(this)
    }

    override fun run() {
      // A stopped or released timer does not post itself again, which ends the loop.
      if (!running || released) {
        return
      }
      // Progress is published only while the player is actually playing, but the timer keeps
      // polling every 250 ms either way.
      if (prepared && wrapper?.isPlaying == true) {
        publishProgress()
        val end = request?.clippingEndPositionMs
        // The clip end is enforced by polling, so playback can run up to about 250 ms past it; for
        // example, an end at 5000 ms may be caught at 5200.
        if (end != null && currentPositionMs() >= end) {
          onCompletion()
        }
      }
      handler.postDelayed(this, 250)
    }
  }

  companion object {
    /** Loads the placeholder image into the placeholder children and lays them out again. */
    @JvmStatic
    fun refreshLayout(player: PlaybackController) {
      val uri = player.placeholderUri
      player.placeholderImageView?.loadImageUri(uri)
      player.placeholderView?.setImageURI(uri, null)
      // Any state other than Playing shows the placeholder, including Paused and Ended.
      player.showPlaceholder(player.playbackState.value != PlaybackState2.Playing)
      player.requestLayout()
      player.invalidate()
    }
  }
}
