/*
 * A FrameLayout that builds or borrows a PlaybackController, forwards its state, progress, size
 * and id to JS as events 0 to 3, and holds the stereo and outline settings of its layer. For a
 * shared key, registry.stacksByKey holds the stack of containers and the one player. Attaching
 * pushes this container, demotes the previous top and reparents the player here; detaching hands
 * the player to the new top. cachedPlayer links the two paths: the videoPlayer getter or attach
 * sets it, and destroy clears it.
 */
package app.support

import android.graphics.Outline
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import X.PixelUtils
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper
import kotlin.coroutines.CoroutineContext
import support.StereoConstants

/**
 * The view of one OCHeroVideoPlayer. It hosts its player (PlaybackController), reports the
 * player's state, progress, size and id to JS while it shows it, and keeps the stereo settings of
 * its layer. Containers with the same shared key share one player: the last one attached shows it,
 * and when it leaves, the one below it in the key's stack gets it back.
 */
class HeroVideoContainerView(
  val playerStack: ValueHolder<PlaybackController>,
  val registry: ContainerStackRegistry,
  private val textureProvider: PrimaryHolder,
  private val surfaceProvider: SecondaryHolder,
  val reactContext: ThemedReactContext,
  val videoPlayerProvider: VideoPlayer2,
  private val playbackLifecycle: PlaybackLifecycleHelper,
  val sharedVideoKey: String?,
  private val coroutineContext: CoroutineContext,
  reactTag: Int,
  private val sharedPlayerEnabled: Boolean,
) : FrameLayout(reactContext) {

  val uiHandler = Handler(Looper.getMainLooper())
  var cachedPlayer: PlaybackController? = null
    private set

  var touchEnabled = true
  var parallaxEnabled = false
  var joystickControlsEnabled = false
  var stereoMode = "default"
    private set
  var stereoMonoYawSeparation = 0.5f
    private set
  val stereoLayer = StereoLayer(this, reactContext.currentActivity?.let { StereoLayerParams(it) })

  init {
    // The React tag becomes the view id, which dispatch sends as the event's target.
    id = reactTag
  }

  /**
   * The player this container shows, made on first use: the shared key's player when the key has
   * one, else a new one.
   */
  val videoPlayer: PlaybackController
    get() {
      // The player is cached after the first call, so it is built or looked up only once per
      // container.
      cachedPlayer?.let { return it }
      val key = sharedVideoKey
      // With sharing off or no key, every container builds its own player.
      val shared = if (sharedPlayerEnabled && key != null) registry.stacksByKey[key]?.player else null
      // A new player gets a fresh view id, which JS receives as playerID, is registered with
      // playbackLifecycle and is added to fill this container. A borrowed shared player is not
      // added here; attach reparents it.
      val player = shared ?: PlaybackController(
        context, videoPlayerProvider, textureProvider, surfaceProvider, coroutineContext
      ).also {
        it.id = View.generateViewId()
        playbackLifecycle.register(it)
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
      }
      cachedPlayer = player
      observe(player)
      return player
    }

  /** The output child of the player (texture or surface). */
  val contentView: View?
    get() = cachedPlayer?.contentView

  private fun observe(player: PlaybackController) {
    // Each observer acts only while the player is this container's child, so of the containers
    // sharing a player, only the one showing it sends events.
    player.playbackState.observe(this) { state ->
      if (player.parent === this) {
        if (state == PlaybackState2.Playing) {
          playerStack.hold(player)
        }
        dispatch(0, Arguments.createMap().apply { putString("state", state.name) })
      }
    }
    player.volume.observe(this) { (position, duration) ->
      if (player.parent === this) {
        dispatch(2, Arguments.createMap().apply {
          putInt("currentPositionMs", position.toInt())
          putInt("durationMs", duration.toInt())
        })
      }
    }
    player.videoSize.observe(this) { size: Size ->
      if (player.parent === this) {
        dispatch(3, Arguments.createMap().apply {
          putInt("width", size.width)
          putInt("height", size.height)
        })
      }
    }
    // The id is sent now only when the player is already a child; otherwise takePlayer sends it
    // when the player arrives.
    if (player.parent === this) {
      dispatchPlayerId(player)
    }
  }

  private fun dispatchPlayerId(player: PlaybackController) {
    dispatch(1, Arguments.createMap().apply { putInt("playerID", player.id) })
  }

  private fun dispatch(type: Int, data: WritableMap) {
    // The surface is looked up on each dispatch, so every event carries this view's current
    // surface id.
    val surfaceId = UIManagerHelper.getSurfaceId(reactContext)
    UIManagerHelper.getUIManager(reactContext).dispatchEvent(VideoPlayerEvent(data, type, surfaceId, id))
  }

  /** A container with a shared key takes the key's player on attach, above the key's others. */
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    val key = sharedVideoKey
    if (!sharedPlayerEnabled || key == null) {
      return
    }
    // Read first so that cachedPlayer exists; it may be a private player built before the key had
    // a player of its own.
    val own = videoPlayer
    val previousTop = registry.stacksByKey[key]?.entries?.lastOrNull()
    registry.pushView(this, key)
    // Only the new top stays ATTACHED: the old top is marked DETACHED once this container is
    // pushed above it. Attaching the current top again changes nothing.
    if (previousTop != null && previousTop.container !== this) {
      registry.setViewState(previousTop.container, ContainerState.DETACHED, key)
    }
    // The !! relies on pushView having left a stack for the key, and throws otherwise.
    val player = registry.stacksByKey[key]!!.player
    if (own !== player) {
      // Made before the key had a player: that one is not needed.
      playbackLifecycle.unregister(own)
      own.release()
      removeView(own)
      cachedPlayer = player
      observe(player)
    }
    // Runs after the swap, so the player placed here is the key's player.
    takePlayer(player)
  }

  /** Leaving the window leaves the key's stack; the container below it gets the player back. */
  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    val key = sharedVideoKey ?: return
    val stack = registry.stacksByKey[key] ?: return
    // Checked before the removal, because afterwards the last entry is a different container.
    val wasTop = stack.entries.lastOrNull()?.container === this
    stack.entries.remove(ContainerStackEntry(this, null))
    // When this container was the only entry, nobody takes the player, and it stays a child of
    // this view.
    if (wasTop && stack.entries.isNotEmpty()) {
      val top = registry.peekTop(key)
      registry.setViewState(top.container, ContainerState.ATTACHED, key)
      top.container.takePlayer(stack.player)
    }
  }

  private fun takePlayer(player: PlaybackController) {
    // Already a child: returning here avoids duplicate id and state events.
    if (player.parent === this) {
      return
    }
    (player.parent as? ViewGroup)?.removeView(player)
    addView(player, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    // The observers ignored the player while it was elsewhere, so this container's JS side has
    // seen neither its id nor its state; both are sent now.
    dispatchPlayerId(player)
    player.playbackState.value.let { state ->
      dispatch(0, Arguments.createMap().apply { putString("state", state.name) })
    }
    // Posted, so it runs on a later turn of the main loop, after this attach has finished.
    uiHandler.post(ReparentLayoutTask(this))
  }

  /**
   * When touchEnabled is false, the && skips super, and the event reaches no child.
   */
  override fun dispatchTouchEvent(event: MotionEvent): Boolean = touchEnabled && super.dispatchTouchEvent(event)

  fun setPopOut(popOut: Int) {
    stereoLayer.setPopOut(popOut)
  }

  fun setForceMono(forceMono: Boolean) {
    stereoLayer.setForceMono(forceMono)
  }

  /** "mono", "left_right" or "top_bottom"; any other value is mono. */
  fun setStereoLayout(layout: String) {
    // Example: "left_right" gives FOREGROUND, while "mono" or "" give BACKGROUND.
    val value = when (layout) {
      "left_right" -> StereoConstants.FOREGROUND
      "top_bottom" -> StereoConstants.TOP_BOTTOM
      else -> StereoConstants.BACKGROUND
    }
    // An unchanged layout does nothing, so sending the same prop again posts no task.
    if (stereoLayer.layout != value) {
      stereoLayer.setLayout(value)
      post(EnableStereoModeTask(this))
    }
  }

  fun setStereoLayerName(name: String?) {
    stereoLayer.setBoundSurfaceName(name)
  }

  fun setStereoMode(mode: String) {
    stereoMode = mode
  }

  fun setStereoMonoYawSeparation(separation: Float) {
    stereoMonoYawSeparation = separation
  }

  /** Clips the container (and its video) to rounded corners. */
  fun setBorderRadius(radius: Float) {
    val px = PixelUtils.toPixels(radius)
    stereoLayer.borderRadius = px
    // A radius of zero or less restores the background outline and turns clipping off. The rounded
    // outline reads the view's size each time it is asked, so it follows resizes.
    outlineProvider = if (px <= 0f) ViewOutlineProvider.BACKGROUND else object : ViewOutlineProvider() {
      override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, px)
      }
    }
    clipToOutline = px > 0f
  }

  companion object {
    /** Releases a dropped container's player and forgets it. */
    @JvmStatic
    fun resetState(view: HeroVideoContainerView) {
      // destroy runs first, while cachedPlayer still holds the player to release; removeAllViews
      // then drops the player and any other children.
      destroy(view)
      view.removeAllViews()
    }

    /** Releases the container's player once no container needs it. */
    @JvmStatic
    fun destroy(view: HeroVideoContainerView) {
      val player = view.cachedPlayer ?: return
      // Cleared before the release, so a second call returns at once and the next getter call
      // builds a new player.
      view.cachedPlayer = null
      view.playbackLifecycle.unregister(player)
      player.release()
    }

    /** Presents the layer's settings again and lays the output out for the new layout. */
    @JvmStatic
    fun resetStereoLayout(view: HeroVideoContainerView) {
      // The commit happens now, and the layout task runs later on the output view. Without a
      // player there is no content view, and nothing is posted.
      StereoLayer.commit(view.stereoLayer)
      view.contentView?.post(EnableStereoModeLayoutTask(view))
    }
  }
}
