/*
 * Hosts a MediaPlayer inside a React Native view and reports playback to JS as VideoPlaybackEvent
 * dispatches. One PlayerState field gates every command. setSource stores the source until
 * attachSurface calls loadSource, and prepareAsync leads to onPrepared. play either starts at once
 * or sets pendingPlay for onPrepared to honour. A Choreographer frame callback, re-posted every
 * positionEventThrottleMs, sends position events while PLAYING. Seeks, host pause and resume, and
 * errors all go through setState, which records the previous state and zeroes positionMs.
 */
package app.support

import android.content.Context
import android.content.ContextWrapper
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.view.Choreographer
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.lorletix.react.ReactActivity
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers

class VideoPlayerView(reactContext: ReactContext) : FrameLayout(reactContext),
  LifecycleEventListener, Choreographer.FrameCallback, MediaPlayer.OnCompletionListener,
  MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
  MediaPlayer.OnSeekCompleteListener {
  private val logTag = "ReactVideoPlayerView"
  /** Null once the dropped view has let go of it. */
  private var player: MediaPlayer? = MediaPlayer()
  /**
   * Throws IllegalStateException once player is null, so every use after setMediaPlayer(null)
   * fails.
   */
  private val mediaPlayer: MediaPlayer
    get() = checkNotNull(player)
  private var state = PlayerState.INITIALIZING
  /**
   * Holds what onSeekComplete restores after SEEKING; each setState overwrites it.
   */
  private var previousState = PlayerState.INITIALIZING

  /**
   * Holds the last polled position; doFrame compares against it to detect a loop wrap, and
   * setState resets it to 0.
   */
  private var positionMs: Double = 0.0
  private var source: String? = null
  private var volume: Float = 1.0f

  private var autoPlay: Boolean = false
  private var loop: Boolean = false
  private var resizeMode: ResizeMode = ResizeMode.COVER
  /**
   * Limits the real-duration EVENT_DURATION to one send per loaded source; loadSource clears it.
   */
  private var durationSent = false
  /**
   * Serves as the delay in ms before each doFrame. It is read at every re-post, so a change
   * applies from the next frame.
   */
  var positionEventThrottleMs: Long = 500 // default 2 events per second

  // make sure play even after media player is prepared
  private var pendingPlay = false
  /**
   * Set only when onHostPause stops active playback, so onHostResume restarts only what the host
   * paused.
   */
  private var pausedByHost = false

  public companion object {
    private fun sendEvent(view: View, event: Int?) {
      sendEventWithValue(view, event)
    }

    /**
     * Resolves the ReactContext and surface id from the view and dispatches one event. Plain
     * events carry no valueType and a value of 0.0.
     */
    private fun sendEventWithValue(
      view: View,
      event: Int?,
      valueType: String? = null,
      value: Double = 0.0,
    ) {
      val reactContext = CommonUtils.requireThemedContext(view)
      val uiManager = UIManagerHelper.getUIManager(reactContext as ReactContext)
      val surfaceId = UIManagerHelper.getSurfaceId(reactContext)
      uiManager.dispatchEvent(
          VideoPlaybackEvent(
              event,
              valueType,
              value,
              surfaceId,
              view.id,
          )
      )
    }

    /**
     * Before PREPARED, the request is deferred through pendingPlay, which onPrepared consumes.
     * From PREPARED, FINISHED or PAUSED, the player starts and EVENT_PLAY is sent. In every other
     * state nothing happens.
     */
    private fun startPlayback(videoPlayerView: VideoPlayerView) {
      when (videoPlayerView.state) {
        PlayerState.INITIALIZING,
        PlayerState.WAITING_FOR_SURFACE,
        PlayerState.PREPARING,
        PlayerState.READY -> {
          videoPlayerView.pendingPlay = true
        }
        PlayerState.PREPARED,
        PlayerState.FINISHED,
        PlayerState.PAUSED -> {
          // setState runs first and zeroes positionMs, so the next line then stores the real
          // position.
          videoPlayerView.setState(PlayerState.PLAYING)
          videoPlayerView.positionMs = videoPlayerView.mediaPlayer.currentPosition.toDouble()
          // Volume and looping stored while not playing take effect here.
          videoPlayerView.mediaPlayer.setVolume(videoPlayerView.volume, videoPlayerView.volume)
          videoPlayerView.mediaPlayer.isLooping = videoPlayerView.loop
          videoPlayerView.mediaPlayer.start()
          sendEvent(videoPlayerView, ConfigDefaults.EVENT_PLAY)
        }
        PlayerState.DESTROYED,
        PlayerState.ERROR,
        PlayerState.PLAYING,
        PlayerState.SEEKING -> {
          // No-op
        }
      }
    }
  }

  /**
   * Listeners are registered before any source loads, so all player callbacks reach this view.
   */
  init {
    mediaPlayer.setOnPreparedListener(this)
    mediaPlayer.setOnErrorListener(this)
    mediaPlayer.setOnSeekCompleteListener(this)
    mediaPlayer.setOnCompletionListener(this)
    mediaPlayer.setOnInfoListener(this)
    mediaPlayer.setAudioAttributes(
        AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL)
            .build()
    )
    reactContext.addLifecycleEventListener(this)
    // getActivity casts the context chain, so this throws ClassCastException unless the context
    // wraps a ReactActivity.
    getActivity().videoPlayerViewRegistry.add(this)
  }

  public fun setSource(newSource: String) {
    // An identical source string is ignored, so setting it again does not reload.
    if (source == newSource) {
      return
    }
    source = newSource
    // Without a surface the source is only stored, and attachSurface loads it later; from READY or
    // later it loads at once.
    if (state == PlayerState.INITIALIZING || state == PlayerState.WAITING_FOR_SURFACE) {
      setState(PlayerState.WAITING_FOR_SURFACE)
    } else {
      loadSource()
    }
  }

  /** The JS play command. */
  public fun play() = startPlayback(this)

  /** Names the coroutine that releases the player when the view is dropped. */
  val instanceId: String?
    get() = "$logTag#$id"

  public fun setPlayerState(newState: PlayerState) = setState(newState)

  /** The view lets go of its player (null when it is dropped). */
  public fun setMediaPlayer(newPlayer: MediaPlayer?) {
    player = newPlayer
  }

  /** The activity the view is shown in: its surface's context is themed by it. */
  public fun getActivity() = (context as ContextWrapper).baseContext as ReactActivity

  /** The view was dropped: position polling and host events stop and the player is freed. */
  public fun onDestroy() {
    // Stops the position loop before the player is released.
    Choreographer.getInstance().removeFrameCallback(this)
    (context as ReactContext).removeLifecycleEventListener(this)
    mediaPlayer.release()
  }

  public fun setAutoPlay(newAutoPlay: Boolean) {
    autoPlay = newAutoPlay
  }

  public fun setResizeMode(resizeModeId: ResizeMode) {
    resizeMode = resizeModeId
    applyScalingMode()
  }

  private fun applyScalingMode() {
    // No source is loaded, or the player is reset or released, in these states. loadSource applies
    // the mode again after prepareAsync.
    when (state) {
      PlayerState.READY, PlayerState.WAITING_FOR_SURFACE, PlayerState.INITIALIZING,
      PlayerState.ERROR, PlayerState.DESTROYED -> return
      else -> {}
    }
    // CONTAIN and STRETCH share SCALE_TO_FIT, because MediaPlayer offers only these two scaling
    // modes.
    when (resizeMode) {
      ResizeMode.COVER -> mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
      ResizeMode.CONTAIN, ResizeMode.STRETCH -> mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT)
    }
  }

  public fun setLoop(newLoop: Boolean) {
    loop = newLoop
    // Outside PLAYING the value is only stored, and startPlayback applies it.
    if (state == PlayerState.PLAYING) {
      mediaPlayer.setLooping(newLoop)
    }
  }

  /**
   * Also restores alpha, which loadSource set to 0, so the view stays hidden until rendering
   * starts or a seek completes.
   */
  private fun sendDurationOnce() {
    if (!durationSent) {
      durationSent = true
      sendEventWithValue(this, ConfigDefaults.EVENT_DURATION, "durationMs", mediaPlayer.duration.toDouble())
      alpha = 1.0f
    }
  }

  /**
   * Resets the player, hides the view and sends a duration of -1. It then picks a data source from
   * the URI and starts async preparation; any exception logs and moves to ERROR.
   */
  private fun loadSource() {
    try {
      mediaPlayer.reset()
      alpha = 0f
      durationSent = false
      sendEventWithValue(this, ConfigDefaults.EVENT_DURATION, "durationMs", -1.0)
      val nonCurrentSource = source
      if (nonCurrentSource != null) {
        val nonNullContext = CommonUtils.getNonNullContext(this)
        val parsedSource = Uri.parse(nonCurrentSource)
        val scheme = parsedSource.getScheme()
        val host = parsedSource.getHost()
        val rawPath = parsedSource.getPath()
        val hasHost = host != null && host.trim { it <= ' ' }.isNotEmpty()
        // URIs with a host and an ordinary scheme go straight to the player
        val isDirectUri = hasHost && scheme != null && scheme != "apk" && scheme != "asset" && scheme != "android.resource"

        if (isDirectUri) {
          mediaPlayer.setDataSource(nonCurrentSource)
        } else if (rawPath != null) {
          if (scheme == "android.resource") {
            // parsedSource is a resource
            mediaPlayer.setDataSource(nonNullContext, parsedSource)
          } else {
            // A leading slash and an assets/ prefix are stripped, so /assets/clip.mp4 becomes
            // clip.mp4 and is opened as an asset.
            var normalizedPath = rawPath
            if (normalizedPath.startsWith("/")) {
                normalizedPath = normalizedPath.substring(1)
            }
            val isAssetFile = normalizedPath.startsWith("assets/")
            if (isAssetFile) {
                normalizedPath = normalizedPath.substring("assets/".length)
            }

            // && binds tighter than ||, so this reads as (scheme is asset) or isAssetFile.
            if (scheme != null && scheme == "asset" || isAssetFile) {
              // parsedSource is an asset file
              val mediaContext: Context = if (hasHost) {
                nonNullContext.createPackageContext(host, 0)
              } else {
                nonNullContext
              }
              val mediaSource = mediaContext.assets.openFd(normalizedPath)
              // use closes the AssetFileDescriptor once setDataSource returns, even if it throws.
              mediaSource.use { mediaPlayer.setDataSource(it) }
            } else {
              // parsedSource is a file
              val mediaSourceInputStream = FileInputStream(File(normalizedPath))
              mediaSourceInputStream.use { mediaPlayer.setDataSource(it.fd) }
            }
          }
        }
      }
      mediaPlayer.prepareAsync()
      // Entering PREPARING after prepareAsync lets the following applyScalingMode, which skips
      // READY and earlier states, apply the resize mode.
      setState(PlayerState.PREPARING)
      applyScalingMode()
    } catch (err: Exception) {
      DebugLogger.error(logTag, "failed to prepare video source", err)
      setState(PlayerState.ERROR)
    }
  }

  /**
   * Every transition zeroes positionMs, so a caller that needs the real position sets it
   * afterwards, as startPlayback does.
   */
  private fun setState(newState: PlayerState) {
    previousState = state
    state = newState
    positionMs = 0.0
  }

  /**
   * pendingPlay is cleared in every state, so a pause before preparation cancels a deferred play.
   */
  public fun pause() {
    if (state == PlayerState.PLAYING) {
      mediaPlayer.pause()
      setState(PlayerState.PAUSED)
      sendEvent(this, ConfigDefaults.EVENT_PAUSE)
    }
    pendingPlay = false
  }

  /**
   * The reset is skipped when already DESTROYED or ERROR. READY (no source loaded yet) returns to
   * INITIALIZING, so the next attachSurface only marks READY. Any other state becomes
   * WAITING_FOR_SURFACE, so attachSurface reloads the source.
   */
  public fun release() {
    if (state != PlayerState.DESTROYED && state != PlayerState.ERROR) {
      CoroutineLauncher(CoroutineUtils.launch(logTag, Dispatchers.Main) {}) {
        mediaPlayer.reset()
      }
    }
    setState(
        if (state == PlayerState.READY) {
          PlayerState.INITIALIZING
        } else {
          PlayerState.WAITING_FOR_SURFACE
        }
    )
    Choreographer.getInstance().removeFrameCallback(this)
  }

  /**
   * Accepted only once prepared, so a second seek while SEEKING is ignored. toLong drops the
   * fraction, so 1500.9 seeks to 1500 ms.
   */
  public fun seekClosest(newPositionMs: Double) {
    when (state) {
      PlayerState.PLAYING,
      PlayerState.PAUSED,
      PlayerState.FINISHED,
      PlayerState.PREPARED -> {}
      else -> return
    }
    mediaPlayer.seekTo(newPositionMs.toLong(), MediaPlayer.SEEK_CLOSEST)
    // Entering SEEKING stores the prior state in previousState for onSeekComplete to restore.
    setState(PlayerState.SEEKING)
  }

  public fun seekClosestSync(newPositionMs: Double) {
    when (state) {
      PlayerState.PLAYING,
      PlayerState.PAUSED,
      PlayerState.FINISHED,
      PlayerState.PREPARED -> {}
      else -> return
    }
    // SEEK_CLOSEST_SYNC targets the nearest sync frame, where seekClosest's SEEK_CLOSEST targets
    // the nearest frame.
    mediaPlayer.seekTo(newPositionMs.toLong(), MediaPlayer.SEEK_CLOSEST_SYNC)
    setState(PlayerState.SEEKING)
  }

  /**
   * The surface is set through CoroutineLauncher, and polling starts with a first doFrame after
   * positionEventThrottleMs.
   */
  public fun attachSurface(surface: Surface) {
    CoroutineLauncher(CoroutineUtils.launch(logTag, Dispatchers.Main) {}) {
      mediaPlayer.setSurface(surface)
    }
    // A source stored while waiting is loaded now; otherwise the view waits in READY until
    // setSource calls loadSource.
    if (state == PlayerState.WAITING_FOR_SURFACE) {
      loadSource()
    } else {
      setState(PlayerState.READY)
    }
    Choreographer.getInstance().postFrameCallbackDelayed(this, positionEventThrottleMs)
  }

  /**
   * Only PLAYING sends positions. With loop on, a lower position than last time means the player
   * wrapped (for example 9800 then 120), so EVENT_END is sent for that wrap.
   */
  public override fun doFrame(frameTimeNanos: Long) {
    if (state == PlayerState.PLAYING) {
      val newPosition = mediaPlayer.getCurrentPosition().toDouble()
      sendEventWithValue(this, ConfigDefaults.EVENT_NEW_POSITION, "newPositionMs", newPosition)
      if (loop && newPosition < positionMs) {
        sendEvent(this, ConfigDefaults.EVENT_END)
      }
      positionMs = newPosition
    }
    // Re-posting in every state keeps the loop running until release or onDestroy removes the
    // callback.
    Choreographer.getInstance().postFrameCallbackDelayed(this, positionEventThrottleMs)
  }

  /**
   * With loop off, JS gets EVENT_PAUSE before EVENT_END.
   */
  public override fun onCompletion(mediaPlayer: MediaPlayer) {
    setState(PlayerState.FINISHED)
    if (!loop) {
      sendEvent(this, ConfigDefaults.EVENT_PAUSE)
    }
    sendEvent(this, ConfigDefaults.EVENT_END)
  }

  /**
   * The reset returns the player to idle so a later loadSource can start over; it is skipped once
   * DESTROYED.
   */
  public override fun onError(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
    if (state != PlayerState.DESTROYED) {
      mediaPlayer.reset()
    }
    setState(PlayerState.ERROR)
    DebugLogger.warn(logTag, "MediaPlayer onError what: %d extra: %d", what, extra)
    // Returning true tells MediaPlayer the error was handled, so it does not call onCompletion.
    return true
  }

  public override fun onHostDestroy() {
  }

  public override fun onHostPause() {
    if (state == PlayerState.PLAYING) {
      pausedByHost = true
      pause()
    }
  }

  /**
   * If the state changed after the host pause, for example to ERROR, startPlayback ignores the
   * request.
   */
  public override fun onHostResume() {
    if (pausedByHost) {
      startPlayback(this)
      pausedByHost = false
    }
  }

  /**
   * Only MEDIA_INFO_VIDEO_RENDERING_START is consumed: the first rendered frame sends the duration
   * and shows the view.
   */
  public override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean =
      when (what) {
        MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
          sendDurationOnce()
          true
        }
        else -> false
      }

  /**
   * Without a pending or automatic play, the player seeks to 0. Its onSeekComplete then sends the
   * duration and shows the view, while the state stays PREPARED.
   */
  public override fun onPrepared(mp: MediaPlayer?) {
    setState(PlayerState.PREPARED)
    if (autoPlay || pendingPlay) {
      pendingPlay = false
      startPlayback(this)
    } else {
      mediaPlayer.seekTo(0)
    }
  }

  public override fun onSeekComplete(mediaPlayer: MediaPlayer) {
    positionMs = mediaPlayer.currentPosition.toDouble()
    sendEventWithValue(this, ConfigDefaults.EVENT_SEEK, "timeInMs", positionMs)
    // Also fire a position event after a seek.
    sendEventWithValue(this, ConfigDefaults.EVENT_NEW_POSITION, "newPositionMs", positionMs)
    // Only a seek started from SEEKING restores the prior state. This setState zeroes positionMs
    // again after both events used it.
    if (state == PlayerState.SEEKING) {
      setState(previousState)
    }
    sendDurationOnce()
  }

  /**
   * The fraction is dropped, so 333.7 gives 333 ms, which applies from the next re-post.
   */
  public fun setPositionEventThrottle(interval: Double) {
    positionEventThrottleMs = interval.toLong()
  }

  public fun setVolume(newVolume: Double) {
    volume = newVolume.toFloat()
    // Outside PLAYING the volume is only stored, and startPlayback applies it.
    if (state == PlayerState.PLAYING) {
      mediaPlayer.setVolume(volume, volume)
    }
  }

  public fun setViewImplementation(viewImplementation: ViewImplementation) {
    // Only the first call adds a child; any later call sees a child count above zero, logs and
    // returns.
    if (getChildCount() > 0) {
      DebugLogger.warn(logTag, "Attempted to set viewImplementation to %s once already set, ignoring", viewImplementation)
      return
    }
    val view =
        when (viewImplementation) {
          ViewImplementation.TEXTURE -> TextureVideoView(context as ReactContext, this)
          ViewImplementation.SURFACE -> SurfaceVideoView(context as ReactContext, this)
        }
    addView(view)
  }

  /** The view draws no controls of its own (the JS side draws them), so there is none to show. */
  public fun showControls() {}

  public fun hideControls() {}
}
