package app.support

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.media.PlaybackParams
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
 * The hero player's view: plays one request through the player manager's MediaPlayer onto a
 * texture or surface child (from the manager's output providers), shows the placeholder image
 * until the first frame, and publishes its state to the container and the media controls.
 */
class PlaybackController(
  context: Context,
  val session: VideoPlayer2,
  private val textureProvider: PrimaryHolder,
  private val surfaceProvider: SecondaryHolder,
  private val coroutineContext: CoroutineContext,
) : FrameLayout(context), MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
  MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener,
  MediaPlayer.OnSeekCompleteListener, TextureView.SurfaceTextureListener, SurfaceHolder.Callback {

  private val mediaPlayer = session.newPlayer()
  private val handler = Handler(Looper.getMainLooper())
  private var prepared = false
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
      field = value
      if (value) start() else pauseInternal()
    }

  val speedController: PlaybackController
    get() = this
  val volumeController: PlaybackController
    get() = this

  init {
    mediaPlayer.setOnPreparedListener(this)
    mediaPlayer.setOnCompletionListener(this)
    mediaPlayer.setOnErrorListener(this)
    mediaPlayer.setOnInfoListener(this)
    mediaPlayer.setOnVideoSizeChangedListener(this)
    mediaPlayer.setOnSeekCompleteListener(this)
  }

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
    if (contentView == null) {
      val provider = if (enableTextureView) textureProvider.flow else surfaceProvider.flow
      CoroutineScope(coroutineContext + Dispatchers.Main.immediate).launch {
        attachOutput(provider.first() as View)
      }
    }
    if (this.request?.url == request.url || released) {
      this.request = request
      return
    }
    this.request = request
    prepared = false
    try {
      mediaPlayer.reset()
      mediaPlayer.setDataSource(context, Uri.parse(request.url))
      setState(PlaybackState2.Preparing)
      mediaPlayer.prepareAsync()
    } catch (e: Exception) {
      DebugLogger.error("PlaybackController", "failed to prepare video source", e)
      setState(PlaybackState2.Error)
    }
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
    mediaPlayer.setVolume(value, value)
  }

  fun setResizeMode(mode: ResizeMode) {
    resizeMode = mode
    if (prepared) {
      mediaPlayer.setVideoScalingMode(
        if (mode == ResizeMode.COVER) MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
        else MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT
      )
    }
  }

  /** Seeks to a position in ms once prepared. */
  fun seekTo(positionMs: Float) {
    if (prepared) {
      mediaPlayer.seekTo(positionMs.toLong(), if (scrubbing) MediaPlayer.SEEK_CLOSEST_SYNC else MediaPlayer.SEEK_CLOSEST)
      if (playbackState.value == PlaybackState2.Ended) {
        setState(PlaybackState2.Paused)
      }
    }
  }

  /** While scrubbing, seeks land on the nearest key frame. */
  fun setScrubbingModeEnabled(enabled: Boolean) {
    scrubbing = enabled
  }

  fun currentPositionMs(): Long = if (prepared) mediaPlayer.currentPosition.toLong() else 0L

  fun durationMs(): Long = if (prepared) mediaPlayer.duration.toLong() else 0L

  private fun start() {
    if (!prepared || released) {
      return
    }
    if (playbackState.value == PlaybackState2.Ended) {
      mediaPlayer.seekTo(request?.clippingStartPositionMs ?: 0)
    }
    mediaPlayer.start()
    applySpeed()
    setState(PlaybackState2.Playing)
  }

  private fun pauseInternal() {
    if (prepared && mediaPlayer.isPlaying) {
      mediaPlayer.pause()
      setState(PlaybackState2.Paused)
    }
  }

  private fun applySpeed() {
    if (prepared && mediaPlayer.isPlaying) {
      mediaPlayer.playbackParams = PlaybackParams().setSpeed(speed)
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
    mediaPlayer.release()
    setState(PlaybackState2.Idle)
  }

  override fun onPrepared(mp: MediaPlayer) {
    prepared = true
    setResizeMode(resizeMode)
    mediaPlayer.setVolume(volumeLevel, volumeLevel)
    val startMs = request?.startPositionMs ?: request?.clippingStartPositionMs
    if (startMs != null) {
      mediaPlayer.seekTo(startMs)
    }
    setState(PlaybackState2.Ready)
    publishProgress()
    if (playing || autoPlay) {
      playbackTimer.start()
      playing = true
    } else if (renderFirstImage) {
      // A seek draws the first frame while the player waits.
      mediaPlayer.seekTo(startMs ?: 0)
    }
  }

  /** The end of the clip, or of its clipped part: a looping player starts again. */
  override fun onCompletion(mp: MediaPlayer) {
    if (loop && !released) {
      mediaPlayer.seekTo(request?.clippingStartPositionMs ?: 0)
      mediaPlayer.start()
      return
    }
    if (mediaPlayer.isPlaying) {
      mediaPlayer.pause()
    }
    playing = false
    publishProgress()
    setState(PlaybackState2.Ended)
  }

  override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
    DebugLogger.warn("PlaybackController", "MediaPlayer onError what: %d extra: %d", what, extra)
    prepared = false
    setState(PlaybackState2.Error)
    return true
  }

  override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
    when (what) {
      MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> showPlaceholder(false)
      MediaPlayer.MEDIA_INFO_BUFFERING_START -> setState(PlaybackState2.Buffering)
      MediaPlayer.MEDIA_INFO_BUFFERING_END -> setState(if (mediaPlayer.isPlaying) PlaybackState2.Playing else PlaybackState2.Paused)
      else -> return false
    }
    return true
  }

  override fun onSeekComplete(mp: MediaPlayer) {
    publishProgress()
  }

  override fun onVideoSizeChanged(mp: MediaPlayer, width: Int, height: Int) {
    videoSize.setValue(Size(width, height))
  }

  override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
    if (!released) {
      mediaPlayer.setSurface(Surface(texture))
    }
  }

  override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

  override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
    if (!released) {
      mediaPlayer.setSurface(null)
    }
    return true
  }

  override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}

  override fun surfaceCreated(holder: SurfaceHolder) {
    if (!released) {
      mediaPlayer.setDisplay(holder)
    }
  }

  override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

  override fun surfaceDestroyed(holder: SurfaceHolder) {
    if (!released) {
      mediaPlayer.setDisplay(null)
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
      if (!running || released) {
        return
      }
      if (prepared && mediaPlayer.isPlaying) {
        publishProgress()
        val end = request?.clippingEndPositionMs
        if (end != null && mediaPlayer.currentPosition >= end) {
          onCompletion(mediaPlayer)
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
      player.placeholderImageView?.setImageURI(uri?.let(Uri::parse))
      player.placeholderView?.setImageURI(uri, null)
      player.showPlaceholder(player.playbackState.value != PlaybackState2.Playing)
      player.requestLayout()
      player.invalidate()
    }
  }
}
