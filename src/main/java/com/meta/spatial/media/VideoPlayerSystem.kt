/*
 * Runs a native video player as a per-frame system. The init block loads the native library and
 * creates the player, and start binds the swapchain surface and plays the current media. execute
 * then runs each frame: it pushes a head-relative audio pose, reports changes in buffering, copies
 * frames to a background copier and watches for stalled seeks. Player callbacks come back through
 * this class, which passes them to an outside listener except while a silent restart is under way.
 * setPosition, execute and onStateChanged share the seek fields that drive that restart and replay
 * the pending position.
 */
package com.meta.spatial.media

import android.content.Context
import com.meta.spatial.core.Entity
import com.meta.spatial.core.Quaternion
import com.meta.spatial.core.SystemBase
import com.meta.spatial.core.Vector3
import com.meta.spatial.runtime.SceneSwapchain
import com.meta.spatial.toolkit.Transform
import com.lorletix.video.OculusVideoPlayer
import java.io.IOException
import kotlin.math.ceil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONException
import app.support.MediaMetadata
import app.support.NativeLibLoader
import app.support.PlayerEventListener2

public class VideoPlayerSystem(context: Context) :
    SystemBase(), PlayerEventListener2 {

  val player: OculusVideoPlayer
  /**
   * Spatialization is decided only when media is assigned, so a later change to isEpsEnabled takes
   * effect on the next assignment. It stays off for null, live or protected media.
   */
  public var video: MediaMetadata? = null
      set(v) {
        field = v
        // Assigning media ends any restart in progress, so callbacks are forwarded again.
        restarting = false
        player.setEndpointSpatializationEnabled(
          isEpsEnabled &&
            v != null &&
            !v.isLive() &&
            !v.isProtected()
        )
      }

  public var onBuffering: ((Boolean) -> Unit)? = null
  public var isBuffering: Boolean = false
    private set

  private var spatialRotation = Quaternion(1.0f, 0.0f, 0.0f, 0.0f)
  private var spatialPosition = Vector3(0.0f, 0.0f, 0.0f)
  private lateinit var swapchain: SceneSwapchain
  public var spatialAudioPanel: Entity? = null
  /** [spatialAudioPanel] under the name others use. */
  public var A05: Entity?
    get() = spatialAudioPanel
    set(value) {
      spatialAudioPanel = value
    }
  public var isEpsEnabled: Boolean = false
  private var restarting: Boolean = false
  private var surfaceLoaded: Boolean = false
  /**
   * The previous copier is released only when a different value is assigned, and assigning null
   * releases the current one.
   */
  public var backgroundCopier: VideoFrameCopier? = null
    set(value) {
      if (field != value) {
        field?.release()
        field = value
      }
    }

  private var eventListener: PlayerEventListener2? = null

  /**
   * The audio session id is polled through onAudioSessionId, so it passes the same filtering as a
   * callback would. The pose is then pushed and the surface updated.
   */
  private fun syncPlayer() {
    val player = player
    val audioSessionId = player.getAudioSessionId()
    onAudioSessionId(audioSessionId)
    player.updateFrame(
      spatialPosition.x,
      spatialPosition.y,
      spatialPosition.z,
      spatialRotation.x,
      spatialRotation.y,
      spatialRotation.z,
      spatialRotation.w
    )
    player.updateJniVideoSurface()
  }

  /**
   * The player is fully stopped before its surface is detached and it is released. The swapchain
   * is destroyed only if getSwapchain ever created it.
   */
  public override fun destroy() {
    stopToCompletion()
    player.loadVideoSurface(null)
    player.release()
    backgroundCopier = null
    if (::swapchain.isInitialized) {
      swapchain.destroy()
    }
  }

  public override fun execute() {
    val headPose =
      Utils.getHeadPose(false, false)
    // With no panel, the pose is the origin with the head's rotation.
    spatialPosition = Vector3(0.0f, 0.0f, 0.0f)
    spatialRotation = headPose.q

    // update spatial position if spatialAudioPanel is not null
    spatialAudioPanel?.let {
      val panelPosition = it.getComponent<Transform>().transform
      // The position is the panel's offset from the head in world axes. The rotation is the
      // inverse of the panel's rotation relative to the head, so a panel facing the same way as
      // the head gives the inverse of an identity product.
      spatialPosition = panelPosition.t - headPose.t
      spatialRotation =
        (headPose.q.inverse() * panelPosition
            .q)
          .inverse()
    }

    syncPlayer()

    // Notify buffering status
    if (player.isPlaybackBuffering() != this.isBuffering) {
      this.isBuffering = player.isPlaybackBuffering()
      this.onBuffering?.invoke(isBuffering)
    }

    if (player.getState() == 3) {
      backgroundCopier?.let {
        val action = swapchain
        val surface = action.surface
        it.copy(surface!!)
      }
    }

    // This is the seek watchdog. It does nothing during a restart, because onStateChanged owns
    // that phase.
    if (!restarting) {
      if (video != null && player.getState() == 3) {
        val position = player.getPosition()
        // While a seek is pending and not buffering, minPendingPosition tracks the lowest position
        // seen since the seek.
        if (pendingSeekPosition > -1 &&
          minPendingPosition > position &&
          !player.isPlaybackBuffering()
        ) {
          minPendingPosition = position
        }
        // A seek counts as done once playback has moved more than 250 past that minimum. For
        // example, a minimum of 10000 and a position of 10300 gives 300 > 250, which clears all
        // seek state.
        if (pendingSeekPosition > -1 &&
          position - 250L > minPendingPosition
        ) {
          pendingSeekPosition = -1L
          minPendingPosition = Long.MAX_VALUE
          seekTimeNanos = Long.MAX_VALUE
        }
        // If a seek has not completed within 5 seconds of setPosition, playback is stopped and
        // started again with restarting set.
        if (System.nanoTime() - seekTimeNanos > 5_000_000_000L) {
          restarting = true
          stopToCompletion()
          start()
        }
      }
    }
  }

  public fun pause() {
    player.pauseVideo()
  }

  public fun resume() {
    player.resumeVideo()
  }

  public fun start() {
    // The surface is bound once, and the first start creates the swapchain through getSwapchain.
    if (!surfaceLoaded) {
      player.loadVideoSurface(getSwapchain().surface!!)
      surfaceLoaded = true
    }
    player.startVideo(video)
  }

  public fun stop() {
    player.stopVideo()
    syncPlayer()
  }

  /**
   * This blocks, calling syncPlayer repeatedly, until the player reports state 0; there is no
   * timeout.
   */
  public fun stopToCompletion() {
    stop()
    while (player.getState() != 0) {
      syncPlayer()
    }
  }

  private val _audioSessionId = MutableStateFlow(0)
  public val audioSessionId: StateFlow<Int> = _audioSessionId
  /**
   * The bitrate fields stay -1 until the first bitrate callback that arrives outside a restart.
   */
  public var lastVideoBitrateBps: Long = -1
    private set
  public var lastStreamingBitrateBps: Long = -1
    private set

  /**
   * Like the other forwarding callbacks, this one is swallowed while restarting.
   */
  public override fun onAnalyticsEvent(eventJson: String) {
    if (!restarting) {
      eventListener?.onAnalyticsEvent(eventJson)
    }
  }

  /**
   * A repeated id is ignored. While media is missing, live or protected, the value published is 0.
   * For example, if the current value is 42, the media becomes null and 43 arrives, then 0 is
   * published. If the current value is 0, the first id is dropped entirely in those cases.
   */
  public override fun onAudioSessionId(newAudioSessionId: Int) {
    if (restarting) {
      return
    }
    if (_audioSessionId.value != newAudioSessionId) {
      if (_audioSessionId.value == 0) {
        val meta = video ?: return
        if (meta.isLive() || meta.isProtected()) {
          return
        }
      }
      val currentVideo = video
      _audioSessionId.value =
        if (currentVideo == null || currentVideo.isLive() || currentVideo.isProtected()) {
          0
        } else {
          newAudioSessionId
        }
      eventListener?.onAudioSessionId(_audioSessionId.value)
    }
  }

  public override fun onBitrateInfoChanged(
    videoBitrateBps: Long,
    streamingBitrateBps: Long
  ) {
    if (!restarting) {
      lastVideoBitrateBps = videoBitrateBps
      lastStreamingBitrateBps = streamingBitrateBps
      eventListener?.onBitrateInfoChanged(videoBitrateBps, streamingBitrateBps)
    }
  }

  public override fun onFrameSizeChanged(
    width: Int,
    height: Int,
    pixelWidthHeightRatio: Float,
    cropTop: Int,
    cropLeft: Int,
    cropBottom: Int,
    cropRight: Int
  ) {
    if (!restarting) {
      eventListener?.onFrameSizeChanged(
        width,
        height,
        pixelWidthHeightRatio,
        cropTop,
        cropLeft,
        cropBottom,
        cropRight
      )
    }
  }

  public override fun onPlayerSelected() {
    if (!restarting) {
      eventListener?.onPlayerSelected()
    }
  }

  /**
   * A pendingSeekPosition of -1 means no seek is pending. seekTimeNanos holds the time of the last
   * setPosition.
   */
  private var pendingSeekPosition: Long = -1
  private var minPendingPosition = Long.MAX_VALUE
  private var seekTimeNanos = Long.MAX_VALUE
  /**
   * Outside a restart, every real state change is forwarded. During a restart, leaving state 2
   * ends the restart and clears the seek state, while entering state 1 re-applies the pending
   * seek.
   */
  public override fun onStateChanged(newState: Int, oldState: Int) {
    if (oldState == newState) {
      return
    }
    if (!restarting) {
      eventListener?.onStateChanged(newState, oldState)
      return
    } else {
      if (oldState == 2) {
        pendingSeekPosition = -1L
        minPendingPosition = Long.MAX_VALUE
        seekTimeNanos = Long.MAX_VALUE
        restarting = false
      } else if (newState == 1) {
        player.setPosition(pendingSeekPosition.toInt())
      }
    }
  }

  public override fun onVideoReset(videoJson: String) {
    if (!restarting) {
      eventListener?.onVideoReset(videoJson)
    }
  }

  public override fun onVideoUpdated(videoJson: String, reason: Int) {
    if (!restarting) {
      eventListener?.onVideoUpdated(videoJson, reason)
    }
  }

  public fun getEventListener(): PlayerEventListener2? = eventListener

  /**
   * This also makes this object the player's current listener, so callbacks route through the
   * restart filter.
   */
  public fun setEventListener(listener: PlayerEventListener2?) {
    eventListener = listener
    player.currentEventListener = this
  }

  public companion object {
    private val TAG = VideoPlayerSystem::class.simpleName
    /**
     * 3840 / 0.703125 ≈ 5461.33, which rounds up to 5462 and then adds 1, giving a 5463-pixel
     * square.
     */
    private val SWAPCHAIN_SIZE = ceil(3840.0 / 0.703125).toInt() + 1
  }

  init {
    try {
      // An IOException becomes a RuntimeException, so construction fails before the library is
      // loaded or the player is created.
      NativeLibLoader.initialize(context, 0)
    } catch (e: IOException) {
      throw RuntimeException(e)
    }
    NativeLibLoader.loadLibrary("videosdkplayer")
    player = OculusVideoPlayer(context)
    player.setFastSeekEnabled(true)
  }

  /**
   * The swapchain is created lazily once as a square of SWAPCHAIN_SIZE, and later calls return the
   * same instance.
   */
  public fun getSwapchain(): SceneSwapchain {
    if (!::swapchain.isInitialized) {
      swapchain = SceneSwapchain.createAsAndroid(SWAPCHAIN_SIZE, SWAPCHAIN_SIZE, false)
    }
    return swapchain
  }

  /**
   * This returns 0 when there is no media, when getJSONObject throws JSONException, or when it
   * returns null.
   */
  public fun getVideoTrackCount(): Int {
    var error = video
    if (error != null) {
      val tracksJson =
        try {
          error.getJSONObject("VideoTracks")
        } catch (e: JSONException) {
          return 0
        }
      if (tracksJson != null) {
        return tracksJson
          .length()
      }
    }
    return 0
  }

  public fun getVolume(): Float = player.getVolume()

  public fun setVolume(value: Float) {
    player.setVolume(value)
  }

  public fun isMuted(): Boolean = player.isMuted()

  public fun setMuted(muted: Boolean) {
    player.setMuted(muted)
  }

  public fun getPlaybackSpeed(): Float {
    val speed = player.getPlaybackSpeed()
    return speed
  }

  public fun setPlaybackSpeed(speed: Float) {
    player.setPlaybackSpeed(speed)
  }

  public val bufferedPosition: Long
    get() = player.getBufferedPosition()

  public fun getPosition(): Long = player.getPosition()

  /**
   * The seek state is recorded before the seek is issued, so execute's watchdog starts timing at
   * once. The Long is narrowed to Int, and values outside the Int range wrap.
   */
  public fun setPosition(newPosition: Long) {
    seekTimeNanos = System.nanoTime()
    pendingSeekPosition = newPosition
    minPendingPosition = Long.MAX_VALUE
    player.setPosition(newPosition.toInt())
  }

  public fun getState(): Int = player.getState()

  public fun getSelectedVideoTrack(): Int = player.getSelectedVideoTrack()

  public fun setSelectedVideoTrack(videoTrackIndex: Int) {
    player.selectVideoTrack(videoTrackIndex)
  }
}
