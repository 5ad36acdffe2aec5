/*
 * Drives one video through a VideoPlayerSystem taken from the system manager, and registers itself
 * as that system's event listener so its callbacks land in the overrides here. Playback starts
 * through startMedia or play, which set the metadata and start the system. The system then reports
 * metadata updates, which rebuild the screen projection and an optional background surface, and
 * state changes, which apply a stored start position and are forwarded to the controls and the
 * screen. App pause and resume go through a PauseDelayer, and two flags carry whether the video
 * had paused across the resume.
 */
package com.meta.spatial.media

import app.support.MediaMetadata
import app.support.CallbackDispatcher as MultiLambda
import app.support.ProjectionType as VideoProjectionType
import app.support.FrameSizeUpdate
import app.support.ProjectionUpdate
import app.support.StateChangedEvent
import app.support.ExitUpdate
import app.support.PauseDelayer
import app.support.PlayerEventListener2 as MediaListener
import app.support.VideoPlayerEpsCollector
import com.meta.spatial.core.Entity
import com.meta.spatial.core.Pose
import com.meta.spatial.core.SpatialContext
import com.meta.spatial.core.SystemManager
import com.meta.spatial.runtime.PanelConfigOptions
import com.meta.spatial.runtime.PanelSceneObject
import com.meta.spatial.runtime.PanelSurface
import com.meta.spatial.runtime.Scene
import com.meta.spatial.runtime.SceneSwapchain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class VideoPlayer constructor(
    manager: SystemManager,
    context: SpatialContext,
    scene: Scene,
    registerSurface: (Int, (Entity) -> PanelSceneObject) -> Unit,
    registerAudio: (Float) -> Unit,
    pose: Pose,
    private val logger: SpatialMediaLogger,
    initialProjection: Projection,
    isEpsEnabled: Boolean = false,
    val spatialAudioFeatureListener: SpatialAudioFeatureListener
) : MediaPlayer(
    manager,
    context,
    scene,
    registerSurface,
    registerAudio,
    pose,
    initialProjection
), MediaListener {

  /**
   * Looked up once at construction; every playback call and callback in this class goes through
   * this one instance.
   */
  val videoPlayerSystem: VideoPlayerSystem = manager.getSystem(VideoPlayerSystem::class.java)
  /** [videoPlayerSystem] under the name others use. */
  val A06: VideoPlayerSystem
    get() = videoPlayerSystem

  /**
   * Created on the first update that passes the background check in onVideoUpdated and destroyed
   * when a later update fails it; otherwise null.
   */
  private var videoBackground: PanelSurface? = null
  private var workaroundSurface: PanelSurface? = null
  /**
   * Video id and start position stored by startMedia; state 1 seeks to it and state 3 clears it.
   */
  private var videoPendingStartPosition: Pair<String, Long>? = null
  /**
   * Set when the state moves from 3 to 4 and cleared when the state reaches 3 again.
   */
  private var wasPaused: Boolean = false
  /**
   * Copy of wasPaused taken on app resume; when true, the next entry to state 3 pauses the player
   * again.
   */
  private var shouldResume: Boolean = false
  private val pauseDelayer = PauseDelayer()

  // Lazily creates a small cleared surface and hands out its swapchain.
  private val qualcommDriverWorkaroundSwapchain: SceneSwapchain?
    get() {
      if (workaroundSurface == null) {
        workaroundSurface = PanelSurface(
            scene,
            QCOM_WORKAROUND_SWAPCHAIN_SIZE,
            QCOM_WORKAROUND_SWAPCHAIN_SIZE,
            2,
            PanelConfigOptions.A0T,
            true,
            false,
            "",
            false
        ).apply { Utils.clearSurface(surface!!) }
      }
      return workaroundSurface!!.swapchain
    }

  init {
    videoPlayerSystem.isEpsEnabled = isEpsEnabled
    // Routes the system's callbacks, such as onVideoUpdated and onStateChanged, to this instance.
    videoPlayerSystem.setEventListener(this)
    CoroutineScope(Dispatchers.Main).launch {
      videoPlayerSystem.audioSessionId.collect(
          VideoPlayerEpsCollector(this@VideoPlayer, isEpsEnabled)
      )
    }

    MediaControlsManager.Companion.use { MultiLambda(this, 5)(it) }
  }

  fun play(meta: MediaMetadata) {
    videoPlayerSystem.video = meta
    videoPlayerSystem.start()

    controls.use { MultiLambda(meta, 7)(it) }
  }

  private fun pause() {
    videoPlayerSystem.pause()
  }

  private fun restart() {
    videoPlayerSystem.start()
  }

  override fun destroy() {
    // Stops the player before the base teardown and before releasing the surfaces, one of which
    // backs the background copier's target surface.
    videoPlayerSystem.stopToCompletion()
    super.destroy()
    videoBackground?.destroy()
    workaroundSurface?.destroy()
  }

  override fun exit(animate: Boolean, onComplete: () -> Unit) {
    controls.use(ExitUpdate)
    // Detaches the spatial audio panel and the background copier before the base exit runs;
    // videoBackground itself is released only in destroy or by a later non-qualifying update.
    videoPlayerSystem.spatialAudioPanel = null
    videoPlayerSystem.backgroundCopier = null
    super.exit(animate, onComplete)
  }

  override fun isActive(): Boolean {
    // States 1 through 4 count as active; any other value reads as inactive.
    return when (videoPlayerSystem.player.state) {
      1,
      2,
      3,
      4 -> true
      else -> false
    }
  }

  override fun onAppPaused(isActivity: Boolean) {
    pauseDelayer.toggle(isActivity) { pause() }
  }

  override fun onAppResume(isActivity: Boolean) {
    // Taken before the delayer check, so it is updated even when the early return below skips the
    // resume.
    shouldResume = wasPaused

    val toggleRun = pauseDelayer.toggle2(isActivity)
    if (!toggleRun) {
      return
    }

    // A player in states 1 to 4 is resumed in place; in any other state it is started again
    // through restart.
    if (!isActive()) {
      restart()
    } else {
      videoPlayerSystem.resume()
    }
  }

  override fun startMedia(mediaItem: MediaItem) {
    // Throws if the item has no video. A null, zero or negative start position stores nothing. For
    // example, startPosition 30000 with VideoId "a" stores ("a", 30000).
    val video = mediaItem.video!!

    val startPos = mediaItem.startPosition?.toLong() ?: 0L
    if (startPos > 0) {
      videoPendingStartPosition = Pair(video.optString("VideoId").orEmpty(), startPos)
    }
    play(video)
  }

  override fun onVideoReset(videoJson: String?) {}

  override fun onVideoUpdated(videoJson: String?, reason: Int) {
    if (videoJson == null) {
      return
    }

    val meta = MediaMetadata(videoJson)

    videoPlayerSystem.video = meta

    // Throws when the updated metadata has no format.
    val format = meta.format!!
    val stereoMode = Utils.getStereoMode(format.stereoLayout)
    val projectionInfo = format.projectionInfo

    // only the first two projection types get a video background
    val isPartial360 =
      (projectionInfo.projectionType.ordinal == 0 || projectionInfo.projectionType.ordinal == 1) &&
          meta.optDouble("Depth", 0.0) > 2.0

    // Depth is used both as the rect half size and, above 2.0, as the switch for the background
    // and for the depth factor.
    val desiredRectHalfSize = meta.optDouble("Depth", 0.0).toFloat()

    val projection =
      when (projectionInfo.projectionType) {
        VideoProjectionType.RECT -> {
          // For example, 1920 by 1080 gives about 1.78. A zero height gives Infinity, which takes
          // the first branch, and 0/0 gives NaN, whose comparison is false and takes the second.
          val screenAspectRatio = meta.optInt("InitialWidth", 0).toFloat() /
              meta.optInt("InitialHeight", 0).toFloat()
          val depthFactor =
            if (meta.optDouble("Depth", 0.0) > 2.0) 1.1111112f
            else 1f

          // A screen wider than the current projection keeps only a vertical factor and zeroes the
          // horizontal one; otherwise the reverse.
          if (screenAspectRatio > screenProjection.aspectRatio) {
            Projection(
                projectionInfo.projectionType,
                0f,
                screenProjection.verticalScaleFactor * depthFactor,
                screenAspectRatio,
                desiredRectHalfSize
            )
          } else {
            Projection(
                projectionInfo.projectionType,
                screenProjection.horizontalScaleFactor * depthFactor,
                0f,
                screenAspectRatio,
                desiredRectHalfSize
            )
          }
        }

        else -> {
          Projection(
              projectionInfo.projectionType,
              meta.optDouble("FovX", 0.0).toFloat(),
              meta.optDouble("FovY", 0.0).toFloat(),
              0f,
              desiredRectHalfSize
          )
        }
      }

    if (isPartial360) {
      // The surface and its copier are built together only once. Later qualifying updates reuse
      // both.
      if (videoBackground == null) {
        videoBackground = PanelSurface(
            scene,
            192,
            192,
            1,
            PanelConfigOptions.A0T,
            true,
            false,
            "effects/videoBackground.frag",
            false
        ).apply { Utils.clearSurface(surface!!) }

        videoPlayerSystem.backgroundCopier =
            VideoFrameCopier(
                192,
                192,
                stereoMode,
                videoBackground!!.surface,
                null,
                41666666L
            )
      }
    } else {
      videoPlayerSystem.backgroundCopier = null
      videoBackground?.destroy()
      videoBackground = null
    }

    mediaScreen.use(ProjectionUpdate(projection, stereoMode, this))
  }

  override fun onAudioSessionId(audioSessionId: Int) {}

  override fun onStateChanged(newState: Int, oldState: Int) {
    when (newState) {
      // Reaching state 3 drops any pending seek and resets both pause flags after deciding whether
      // to pause again.
      3 -> {
        videoPendingStartPosition = null
        if (shouldResume) {
          pause()
        }
        wasPaused = false
        shouldResume = false
      }

      1 -> {
        videoPendingStartPosition?.let { pendingStartPosition ->
          val videoId = pendingStartPosition.first
          val startPos = pendingStartPosition.second

          val currentVideoId =
            videoPlayerSystem.video?.optString("VideoId").orEmpty()

          // An empty current id never seeks, so a video without a VideoId ignores a start position
          // that startMedia stored under an empty id.
          if (startPos > 0 && currentVideoId.isNotEmpty() && currentVideoId == videoId) {
            videoPlayerSystem.setPosition(startPos)
          }
        }
      }

      4 -> {
        if (oldState == 3) {
          wasPaused = true
        }
      }
    }

    // Only a move out of state 2 into state 3 or 4 notifies the screen.
    if (oldState == 2) {
      val isStartedPlaying =
        (newState == 3 || newState == 4)
      if (isStartedPlaying) {
        mediaScreen.use { MultiLambda(this, 6)(it) }
      }
    }

    // Every state change reaches the controls, whatever the branches above did.
    controls.use(StateChangedEvent(newState, oldState))
  }

  override fun onAnalyticsEvent(eventJson: String?) {
    // Null events are dropped. Otherwise the event is logged together with the current video
    // metadata.
    eventJson?.let { logger.logVideoSdkAnalyticsEvent(it, videoPlayerSystem.video) }
  }

  override fun onBitrateInfoChanged(mediaPlayerType: Long, bitrate: Long) {
  }

  override fun onFrameSizeChanged(
      width: Int,
      height: Int,
      pixelWidthHeightRatio: Float,
      cropTop: Int,
      cropLeft: Int,
      cropBottom: Int,
      cropRight: Int,
  ) {
    // The crop values are not forwarded; the screen receives only the size and the pixel ratio.
    mediaScreen.use(FrameSizeUpdate(this, pixelWidthHeightRatio, width, height))
  }

  override fun onPlayerSelected() {}

  interface SpatialAudioFeatureListener {
    fun registerSpatialAudio(sessionId: Int, videoMetadata: MediaMetadata)
  }

  companion object {
    const val QCOM_WORKAROUND_SWAPCHAIN_SIZE = 16
  }
}
