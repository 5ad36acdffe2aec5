/*
 * Abstract base for a media player that owns one MediaScreen and shares a controls panel through
 * MediaControlsManager. Construction registers the panel and creates the screen at initialPose;
 * subclasses supply startMedia, isActive and onAppResume. Two fades combine: mediaFadeLevel, set
 * by the player, is pushed to the controls and scales the screen fade given to
 * onControlsFadeChanged. Teardown goes through exit, which chooses between an immediate destroy
 * and closeScreen depending on whether the screen is ready and immersive.
 */
package com.meta.spatial.media

import com.meta.spatial.core.Entity
import com.meta.spatial.core.Pose
import com.meta.spatial.core.SpatialContext
import com.meta.spatial.core.SystemManager
import com.meta.spatial.runtime.PanelSceneObject
import com.meta.spatial.runtime.Scene
import com.meta.spatial.vr.LocomotionSystem

abstract class MediaPlayer(
    val systemManager: SystemManager,
    val spatialContext: SpatialContext,
    val scene: Scene,
    panelCreator: (Int, (Entity) -> PanelSceneObject) -> Unit,
    val setTheaterLights: (Float) -> Unit,
    val initialPose: Pose,
    val screenProjection: Projection
) {
    val mediaScreen = Utils.FutureUsable<MediaScreen>()
    private var currentItem: MediaItem? = null
    private var locomotionEnabled: Boolean = false
    private var controlsVisible = false
    private var mediaFadeLevel = 1.0f
    val controls = Utils.FutureUsable<IMediaControls>()
    /**
     * True only for Immersive360; it decides whether showing the controls also recenters them.
     */
    val isImmersiveScreen: Boolean
    /** The projection this player was made for. */
    val mediaProjection: Projection
        get() = screenProjection

    init {
        MediaControlsManager.use { mediaControls -> mediaControls.createPanel(panelCreator, this) }
        this.isImmersiveScreen =
            when (screenProjection.mode) {
                ScreenMode.Projected -> false
                ScreenMode.Immersive360 -> true
                else -> false
            }
        mediaScreen.setUsable(MediaScreen(systemManager, scene, initialPose, screenProjection))
    }

    open fun destroy() {
        systemManager.findSystem<LocomotionSystem>().enableLocomotion(false)
        this.mediaScreen.use { screen -> screen.destroy() }
    }

    open fun recenter() {
        this.mediaScreen.use { screen -> screen.recenter() }
    }

    /** Moves the screen to [pose]. */
    open fun recenter(pose: Pose) {
        this.mediaScreen.use { screen -> screen.recenter(pose) }
    }

    open fun onAppPaused(isActivity: Boolean) {}

    abstract fun onAppResume(isActivity: Boolean)

    abstract fun isActive(): Boolean

    open fun openScreen(
        screen: MediaScreen
    ) {
        val factor = MediaScreen.SPATIAL_FOV_FACTOR
        screen.drawWindow(1.0f, 1.0f, 1.0f)
        screen.updateClickListener()
        setMediaFade(1.0f)
    }

    fun onInitMediaPresenter() {
        // Sets the media fade to zero, so until openScreen raises it back to 1,
        // onControlsFadeChanged gives the screen a fade of 0 for any control fade.
        setMediaFade(0.0f)
    }

    fun setMediaFade(fadeLevel: Float) {
        this.mediaFadeLevel = fadeLevel
        refreshControlsVisibility()
    }

    fun refreshControlsVisibility() {
        this.controls.use { mediaControls -> mediaControls.setFade(mediaFadeLevel) }
    }

    fun onControlsFadeChanged(
        fadeLevel: Float,
        forceUpdate: Boolean = false
    ) {
        // Controls count as visible above 0.1, so 0.05 hides them and 0.5 shows them. The manager
        // is told on every call, while recentering and the screen's own flag change only on a
        // transition or with forceUpdate.
        val shouldBeVisible = fadeLevel > 0.1f
        MediaControlsManager.use { mediaControls -> mediaControls.setVisible(this, shouldBeVisible) }
        if (shouldBeVisible != this.controlsVisible || forceUpdate) {
            this.controlsVisible = shouldBeVisible
            if (this.controlsVisible && isImmersiveScreen) {
                MediaControlsManager.use { mediaControls -> mediaControls.recenter() }
            }

            mediaScreen.use { screen -> screen.setControlsVisible(shouldBeVisible) }
        }
        mediaScreen.use { screen -> screen.setFade(fadeLevel * mediaFadeLevel) }
    }

    fun play(mediaItem: MediaItem) {
        val current = this.currentItem
        if (current != null) {

          val projection = mediaItem.projection

          // Same uri, projection and stereo mode while still active is a no-op; if the player is
          // no longer active, the same item is started again.
          val sameMedia =
              mediaItem.uri == current.uri &&
                  projection == current.projection &&
                  mediaItem.stereoModeName == current.stereoModeName
          if (sameMedia && this.isActive()) {
            return
          }
          this.currentItem = mediaItem
          startMedia(mediaItem)
        } else {
          this.currentItem = mediaItem
          startMedia(mediaItem)
        }
    }

    abstract fun startMedia(mediaItem: MediaItem)

    open fun exit(isImmersive: Boolean, onDone: () -> Unit) {
        val action = {
            destroy()
            onDone()
        }
        val future = this.mediaScreen
        // A screen that never finished creating is halted and torn down at once. A ready immersive
        // screen goes to closeScreen, which must invoke the action; the base version does so
        // immediately. A ready non-immersive screen is torn down directly.
        if (!future.future.isDone()) {
            future.haltUse()
        } else if (isImmersive) {
            future.use { screen -> closeScreen(screen, action) }
            return
        }
        action.invoke()
    }

    open fun closeScreen(
        screen: MediaScreen?,
        onDone: () -> Unit
    ) {
        onDone.invoke()
    }

    companion object {

        private val IMMERSIVE_ROTATION_STEP_DEGREES = 30.0f
    }
}
