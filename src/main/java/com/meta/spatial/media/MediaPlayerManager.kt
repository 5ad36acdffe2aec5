/*
 * Creates and holds one media player at a time (video, panorama or image) and sends media-control
 * events to it. createPlayer registers the video system when it is needed. It reuses the current
 * player only when both its type and its projection match. Otherwise it resets and builds a new
 * player at the current head pose, then publishes it through playerUsable. The manager sets itself
 * as the controls listener, so exit, selection and fade events reach the player or the supplied
 * callbacks.
 */
package com.meta.spatial.media

import com.meta.spatial.core.Entity
import com.meta.spatial.core.Pose
import com.meta.spatial.core.SpatialContext
import com.meta.spatial.core.SystemManager
import com.meta.spatial.runtime.PanelSceneObject
import com.meta.spatial.runtime.Scene
import kotlin.reflect.KClass
import kotlin.reflect.full.isSubclassOf

class MediaPlayerManager(
    private val systemManager: SystemManager,
    private val spatialContext: SpatialContext,
    private val scene: Scene,
    private val logger: SpatialMediaLogger,
    private val panelCreator: (Int, (Entity) -> PanelSceneObject) -> Unit,
    private val onVolumeChanged: (Float) -> Unit,
    private val mainThreadPoster: (Runnable) -> Unit,
    private val onPlayerExit: (success: Boolean) -> Unit,
    private val onMoreMediaClicked: () -> Unit,
    private val onControlsVisible: (visible: Boolean) -> Unit,
    private val spatialAudio: Boolean,
    private val spatialAudioListener: VideoPlayer.SpatialAudioFeatureListener
) : IMediaControls.Listener {

  var mediaSelector: ((String) -> Unit)? = null

  var player: MediaPlayer? = null
    private set

  var playerUsable: Utils.FutureUsable<MediaPlayer> = Utils.FutureUsable()

  @Suppress("UNCHECKED_CAST")
  fun <MediaType : MediaPlayer> createPlayer(
      mediaType: KClass<MediaType>,
      mediaSelector: (String) -> Unit,
      projection: Projection
  ): MediaType {

    // Video players need a VideoPlayerSystem, which is registered only when none is found;
    // getActivity() must be non-null here.
    if (mediaType.isSubclassOf(VideoPlayer::class)) {
      if (systemManager.tryFindSystem<VideoPlayerSystem>() == null) {
        systemManager.registerSystem(VideoPlayerSystem(spatialContext.getActivity()!!))
      }
    }

    this.mediaSelector = mediaSelector
    // Reuse needs the same class and the same screen projection, so a matching type with a
    // different projection still goes through reset. isInstance(null) is false, so having no
    // player also leads to reset.
    if (mediaType.isInstance(player) && player?.screenProjection == projection) {
      // reuse existing player of this type
      return player as MediaType
    } else {
      // existing player can't be reused
      reset()
    }

    // controls will drive this player
    MediaControlsManager.use { controls: Controls? ->
      controls!!.listener = this@MediaPlayerManager
    }

    // The when matches the exact KClass, so a subclass of VideoPlayer passes the system check
    // above but falls into the error branch.
    player =
        when (mediaType) {
          VideoPlayer::class -> {
            VideoPlayer(
                systemManager,
                spatialContext,
                scene,
                panelCreator,
                onVolumeChanged,
                Utils.getHeadPose(true, false),
                logger,
                projection,
                spatialAudio,
                spatialAudioListener)
          }
          PanoPlayer::class -> {
            PanoPlayer(
                systemManager,
                spatialContext,
                scene,
                panelCreator,
                onVolumeChanged,
                Utils.getHeadPose(true, false),
                logger,
                mainThreadPoster)
          }
          ImagePlayer::class -> {
            ImagePlayer(
                systemManager,
                spatialContext,
                scene,
                panelCreator,
                onVolumeChanged,
                Utils.getHeadPose(true, false),
                logger,
                mainThreadPoster,
                projection)
          }
          else -> error("Unexpected player type: ${mediaType.simpleName}")
        }
    // Controls are shown only when the new player uses an immersive screen.
    onControlsVisible(player!!.isImmersiveScreen)

    // The new player is stored in the wrapper with the usable flag set to true, which
    // recenterPlayer checks before acting.
    playerUsable.setUsable(player!!, true)
    @Suppress("UNCHECKED_CAST")
    return player!! as MediaType
  }

  fun recenterPlayer() {
    // Does nothing when there is no player, the player is not usable, or no head pose is
    // available.
    playerUsable.use { player, isUsable ->
      if (player == null || !isUsable) {
        return@use
      }

      val headPose: Pose? = Utils.getHeadPose(true, false)
      headPose?.let { player.recenter(it) }
    }
  }

  fun reset() {
    // The old wrapper is replaced before the old player exits. That player is closed with false
    // and an empty callback, so onPlayerExit is not called here, unlike in onClickExit.
    playerUsable = Utils.FutureUsable()
    player?.exit(false) {}
    onControlsVisible(false)
    player = null
  }

  /**
   * Attaches the controls with no player and shows them; the default selector ignores every id.
   */
  fun loadVoidControls(mediaSelector: (String) -> Unit = {}) {
    this.mediaSelector = mediaSelector
    MediaControlsManager.use { controls: Controls? ->
      controls!!.listener = this@MediaPlayerManager
    }

    onControlsVisible(true)
  }

  override fun onFadeChanged(fadeLevel: Float) {
    player?.onControlsFadeChanged(fadeLevel, false)
  }

  override fun onClickExit() {
    // onPlayerExit(true) runs from the player's exit callback; nothing happens when there is no
    // player.
    player?.exit(true) { onPlayerExit(true) }
  }

  override fun onClickMoreMedia() {
    onMoreMediaClicked()
  }

  override fun onSelectMedia(id: String) {
    // Selections are dropped until a selector has been set.
    mediaSelector?.invoke(id)
  }

  /**
   * Lifecycle events are passed on only while a player exists.
   */
  fun onAppPaused(isActivity: Boolean) {
    player?.onAppPaused(isActivity)
  }

  fun onAppResume(isActivity: Boolean) {
    player?.onAppResume(isActivity)
  }
}
