/*
 * Shows still images on a media screen and can loop background audio. play raises loadIndex and
 * marks the player active until the image future completes; loadImage then calls renderImage,
 * which queues work on renderDispatcher. That work resizes the screen for rectangular images,
 * picks a canvas projection and pixel size, reuses or replaces the swapchain, loads the presenter
 * and draws onto the swapchain surface. loadIndex works as a generation counter: play and destroy
 * raise it, and queued renders carrying an older index are dropped. Loading placeholders are
 * redrawn by an endless animator until the next render cancels it.
 */
package com.meta.spatial.media

import app.support.FutureHelper
import app.support.ProjectionType

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.net.Uri
import android.util.Size
import android.util.SizeF
import android.view.Surface
import android.view.animation.LinearInterpolator

import com.meta.spatial.core.Entity
import com.meta.spatial.core.Pose
import com.meta.spatial.core.SpatialContext
import com.meta.spatial.core.SystemManager
import com.meta.spatial.runtime.PanelConfigOptions
import com.meta.spatial.runtime.PanelSceneObject
import com.meta.spatial.runtime.Scene
import com.meta.spatial.runtime.SceneSwapchain
import com.meta.spatial.runtime.StereoMode

/**
 * Handles displaying images.
 *
 * @param systemManager System manager for the application
 * @param spatialContext Spatial context for the application
 * @param scene Scene for the application
 * @param panelFactory Factory for creating panels
 * @param onFade Fade callback
 * @param start Starting pose
 * @param logger Logger for media events
 * @param renderDispatcher Dispatches rendering work
 * @param mediaTypeToPlay Projection used when the image has none
 */
internal open class ImagePlayer(
    systemManager: SystemManager,
    spatialContext: SpatialContext,
    scene: Scene,
    panelFactory: (Int, (Entity) -> PanelSceneObject) -> Unit,
    onFade: (Float) -> Unit,
    start: Pose,
    private val logger: SpatialMediaLogger,
    private val renderDispatcher: (Runnable) -> Unit,
    mediaTypeToPlay: Projection
) : MediaPlayer(
    systemManager,
    spatialContext,
    scene,
    panelFactory,
    onFade,
    start,
    mediaTypeToPlay
) {

  /**
   * Set true by play and false once the image future completes, whether it succeeds or fails;
   * isActive and A01 both read it.
   */
  private var playerActive: Boolean = false

  // The logger and the active flag under the names app/support/DelayedTask.kt (case 4) uses.
  val A08: SpatialMediaLogger
    get() = logger

  var A01: Boolean
    get() = playerActive
    set(value) {
      playerActive = value
    }

  /**
   * Generation counter. Two quick play calls get indices 1 and 2, so the render queued with 1 sees
   * loadIndex 2 and returns.
   */
  var loadIndex: Int = 0

  private var audioPlayer: android.media.MediaPlayer? = null

  private var mediaItem: MediaItem? = null

  var imageProjection: Projection? = null

  /**
   * Kept across renders and replaced only when the computed canvas size changes.
   */
  private var swapchain: SceneSwapchain? = null
  var swapchainSize: Size? = null

  /**
   * Loops redrawing a loading placeholder; each renderImageMedia call cancels it first.
   */
  private var loadingAnimator: Animator? = null

  /**
   * The item is kept so onAppResume can replay it; a null image from getImage throws here.
   */
  override fun startMedia(mediaItem: MediaItem) {
    this.mediaItem = mediaItem
    val image = mediaItem.getImage(spatialContext)
    play(image = image!!)
  }

  override fun isActive(): Boolean {
    return playerActive
  }

  fun play(image: Image) {
    playerActive = true
    // Pre-increment, so index equals the new loadIndex and any older queued render becomes stale.
    val index = ++loadIndex
    image.future.whenComplete { _, _ -> playerActive = false }
    // A null current screen throws.
    mediaScreen.use { currentScreen ->
      loadImage(image, currentScreen!!, index)
    }
  }

  /**
   * Open so subclasses can change when renderImage runs; here it runs as a callback on the image
   * future.
   */
  open fun loadImage(image: Image, screen: MediaScreen, index: Int) {
    FutureHelper.addCallback(
        image.future,
        { renderImage(image, screen, index) },
        3)
  }

  fun renderImage(
      image: Image,
      screen: MediaScreen,
      index: Int,
      scale: SizeF? = null,
      fadeEdge: Boolean = false
  ) {
    // Set before dispatch because updateScreenSize and getCanvasProjection read this field on the
    // render side.
    imageProjection = image.projection
    renderDispatcher.invoke(
        Runnable {
          // A render queued before a newer play() or the player's exit (both raise loadIndex) is
          // dropped before it touches the screen, whose presenter an exit may have halted.
          if (index < loadIndex) return@Runnable
          updateScreenSize(screen)
          createOrUpdatePresenter(image, screen)
          renderImageMedia(index, image.future.get(), screen, scale, fadeEdge)
        })
  }

  private fun updateScreenSize(screen: MediaScreen) {
    imageProjection?.let {
      val aspectRatio = imageProjection?.ratio
      // Only rectangular images resize the screen, keeping the player's projection type
      if (it.type == ProjectionType.RECT && aspectRatio != null) {
        // Keeps the player's projection type but takes the image's width, height and ratio with
        // distance 0; the equality check below skips screen and controls updates when nothing
        // changed.
        val imageProjection =
            Projection(
                mediaProjection.type,
                it.width,
                it.height,
                aspectRatio,
                0f)
        if (imageProjection != screen.projection) {
          screen.updateScreenProjection(imageProjection)
          refreshControlsVisibility()
          MediaControlsManager.use { c -> c?.onProjectionUpdated(imageProjection) }
        }
      }
    }
  }

  /**
   * A null projection counts as ratio 0, so it is never spatial.
   */
  private fun isSpatial(screen: MediaScreen, projection: Projection?): Boolean {
    return (projection?.aspectRatio ?: 0f) > screen.projection.aspectRatio
  }

  /**
   * Falls back to mediaProjection. A spatial image has width and height scaled by 1.3 with ratio
   * kept, e.g. 2×1 becomes 2.6×1.3.
   */
  open fun getCanvasProjection(screen: MediaScreen): Projection {
    var baseProjection: Projection? = imageProjection
    if (baseProjection == null) baseProjection = mediaProjection

    if (isSpatial(screen, imageProjection)) {
      baseProjection =
          Projection(
              baseProjection.type,
              baseProjection.width * SPATIAL_IMAGE_BLUR_SCALE,
              baseProjection.height * SPATIAL_IMAGE_BLUR_SCALE,
              baseProjection.ratio,
              baseProjection.distance)
    }
    return baseProjection
  }

  /**
   * The swapchain is recreated only when missing or when its size differs from the canvas size.
   * Fade is set to 0 only when loadMediaPresenter returns true.
   */
  private fun createOrUpdatePresenter(image: Image, screen: MediaScreen) {
    val imageProjection = getCanvasProjection(screen)
    val canvasSize = getCanvasSize(image, imageProjection)
    var prevSwapchain: SceneSwapchain? = null
    val currentSwapchainSize = swapchainSize
    if (swapchain == null ||
        currentSwapchainSize?.width != canvasSize.width ||
        currentSwapchainSize?.height != canvasSize.height) {
      prevSwapchain = swapchain
      swapchainSize = canvasSize
      swapchain =
          SceneSwapchain.createAsAndroid(canvasSize.width, canvasSize.height, false)
    }
    if (screen.loadMediaPresenter(
        swapchain = swapchain!!,
        projection = imageProjection,
        stereoMode = image.stereoMode,
        onMediaPresent = null)) {
      setMediaFade(0f)
    }
    // The old swapchain is destroyed only after the screen has been handed the new one.
    prevSwapchain?.destroy()
  }

  /**
   * Stereo images double the axis they are packed along: UpDown doubles height and LeftRight
   * doubles width. The result is then capped at 8192 per side with the ratio kept. For example,
   * with pixel density 2, height 1 and ratio 1.5, branch 0 gives 3×2.
   */
  open fun getCanvasSize(image: Image, proj: Projection): Size {
    val supersample = PanelConfigOptions.pixelDensity.value
    var supersampleV = 1.0f
    var supersampleH = 1.0f

    if (image.stereoMode == StereoMode.UpDown) {
      supersampleV *= 2.0f
    } else if (image.stereoMode == StereoMode.LeftRight) {
      supersampleH *= 2.0f
    }

    // Branches follow the declaration order of the projection types
    val canvasBounds =
        when (proj.type.ordinal) {
          0 -> {
            val canvasHeight = (supersample * proj.height)
            val canvasWidth = Math.round(proj.ratio * canvasHeight)
            Size(canvasWidth, Math.round(canvasHeight))
          }
          1 -> {
            val canvasWidth = supersample * proj.width
            Size(Math.round(canvasWidth), Math.round(canvasWidth / proj.ratio))
          }
          3,
          4,
          9 -> {
            // Fixed base of 90 times pixel density with a 3:2 canvas; branch 5 uses 2:3 and branch
            // 8 uses 5:2.
            val canvasHeight = supersample * 90f
            val canvasWidth = Math.round(canvasHeight * 3f)
            Size(canvasWidth, Math.round(canvasHeight * 2f))
          }
          5 -> {
            val canvasHeight = supersample * 90f
            val canvasWidth = Math.round(canvasHeight * 2f)
            Size(canvasWidth, Math.round(canvasHeight * 3f))
          }
          6 -> {
            // The Size takes width from proj.width and height from proj.height, both scaled; the
            // local names are the reverse of the Size arguments.
            val canvasHeight = Math.round(proj.width * supersample)
            val canvasWidth = (supersample * proj.height)
            Size(canvasHeight, Math.round(canvasWidth))
          }
          8 -> {
            val canvasHeight = supersample * 90f
            val canvasWidth = Math.round(canvasHeight * 5f)
            Size(canvasWidth, Math.round(canvasHeight * 2f))
          }
          else -> error("Unsupported projection type")
        }

    val maxSwapchainDimension: Int = 8192
    val canvasWidth = canvasBounds.getWidth() * supersampleH
    val canvasHeight = canvasBounds.getHeight() * supersampleV
    val canvasRatio = canvasWidth / canvasHeight

    var width = Math.round(canvasWidth)
    var height = Math.round(canvasHeight)

    // The longer side is clamped. For example, 10000×5000 with ratio 2 becomes 8192×4096, and
    // 3000×9000 becomes 2731×8192.
    if (width <= maxSwapchainDimension) {
      if (height > maxSwapchainDimension) {
        height = maxSwapchainDimension
        width = Math.round(Math.round(height.toFloat()).times(canvasRatio))
      }
    } else if (width > height) {
      width = maxSwapchainDimension
      height = Math.round(Math.round(width.toFloat()).div(canvasRatio))
    } else {
      height = maxSwapchainDimension
      width = Math.round(Math.round(height.toFloat()).times(canvasRatio))
    }
    return Size(width, height)
  }

  /**
   * Replays the remembered item, which raises loadIndex and renders again; it does nothing after
   * destroy has cleared mediaItem.
   */
  override fun onAppResume(isActivity: Boolean) {
    if (mediaItem != null) {
      startMedia(mediaItem!!)
    }
  }

  override fun destroy() {
    // Invalidates any render still queued on renderDispatcher.
    loadIndex++
    mediaItem = null
    imageProjection = null
    unloadAudio()
    super.destroy()
    // Released after super.destroy, and the size is reset so the next render creates a fresh
    // swapchain.
    swapchain?.destroy()
    swapchain = null
    swapchainSize = null
  }

  override fun exit(immediate: Boolean, onComplete: () -> Unit) {
    // Controls are notified before the base exit runs.
    controls.use { c -> c?.onExit() }
    super.exit(immediate, onComplete)
  }

  private fun unloadAudio() {
    audioPlayer?.stop()
    audioPlayer?.release()
    audioPlayer = null
  }

  private fun drawImage(
      surface: Surface,
      image: ImageMedia,
      sizeF: SizeF?,
      hasFadeEdges: Boolean
  ) {
    // The locked canvas must be posted with unlockCanvasAndPost before the surface can be locked
    // again.
    val canvas = surface.lockHardwareCanvas()
    image.draw(spatialContext, canvas!!, sizeF, hasFadeEdges)
    surface.unlockCanvasAndPost(canvas)
  }

  private fun renderImageMedia(
      index: Int,
      image: ImageMedia,
      screen: MediaScreen,
      sizeF: SizeF?,
      hasFadeEdges: Boolean
  ) {
    // Cancelling runs the animator's onAnimationCancel, which recycles the previous placeholder
    // bitmaps. This happens even when the call turns out to be stale.
    loadingAnimator?.cancel()
    loadingAnimator = null
    if (index < loadIndex) return

    var loadingImageSizeF = sizeF
    // Projection types with ordinals 0 and 1 keep the caller's scale; all others draw at 1×1.
    when (getCanvasProjection(screen).type.ordinal) {
      0,
      1 -> {}
      else -> loadingImageSizeF = SizeF(1f, 1f)
    }
    val surface = swapchain!!.surface!!
    // The placeholder is drawn at a third of its size, e.g. 1200×900 becomes 400×300. The
    // animator's value is unused; it only triggers a redraw on every frame of an endless
    // one-second loop.
    if (image is SpatializeLoadingImageMedia) {
      // scale down the loading image
      val loadingImageBitmap =
          Bitmap.createScaledBitmap(
              image.media,
              image.media.width / 3,
              image.media.height / 3,
              true,
          )
      val loadingMedia = SpatializeLoadingImageMedia(loadingImageBitmap, image.background)
      val animator =
          ValueAnimator.ofFloat(0f, 100f).apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
          }
      animator.addUpdateListener {
        drawImage(surface, loadingMedia, loadingImageSizeF, hasFadeEdges)
      }
      animator.addListener(
          object : AnimatorListenerAdapter() {
            // Recycles both bitmaps and removes listeners, so this cleanup runs once.
            override fun onAnimationCancel(animator: Animator) {
              loadingMedia.recycle()
              image.recycle()
              animator.removeAllListeners()
            }
          })
      loadingAnimator = animator
      animator.start()
    } else {
      drawImage(surface, image, loadingImageSizeF, hasFadeEdges)
      // Recycled right after drawing, so this image cannot be drawn again.
      image.recycle()
    }
    // Runs for both placeholder and final images.
    logger.logMediaLoaded()
    openScreen(screen)
  }

  fun playAudioLoop(audioPath: String) {
    // If create returns null, nothing plays; otherwise the player loops until unloadAudio runs in
    // destroy.
    audioPlayer = android.media.MediaPlayer.create(spatialContext, Uri.parse(audioPath))
    audioPlayer?.apply {
      isLooping = true
      start()
    }
  }

  /**
   * @suppress
   */
  companion object {

    /**
     * @Suppress
     */
    const val SPATIAL_IMAGE_BLUR_SCALE = 1.3f
  }
}
