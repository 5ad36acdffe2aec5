/*
 * Bridges a native video container into React Native, so that scripts can create hosted video
 * views, configure them through props and receive four kinds of direct events. Each
 * HeroVideoContainerView is built with the per-surface PlayerStack, the ContainerStackRegistry
 * keyed by sharedVideoKey, lazily built providers, the lifecycle helper and this manager's
 * coroutine context, all of them shared across the containers this manager creates. Almost every
 * prop setter first passes through shouldSkipUpdate, so a container whose player is currently
 * hosted elsewhere ignores the update. Teardown runs at three levels: a dropped view may release
 * its shared key and queue its player for recycling, a stopped surface purges its stack and
 * registry entries, and invalidate destroys the lifecycle helper, cancels the scope and
 * unregisters the listeners added in init.
 */
package com.facebook.react.panelapp.ocherovideoplayer

import android.util.Log
import android.widget.ImageView
import app.support.ConfigDefaults
import app.support.ContainerStackRegistry
import app.support.ContainerState
import app.support.FeatureGate as FeatureGates
import app.support.HeroPlayerRequest
import app.support.HeroVideoContainerView
import app.support.HeroVideoPlayerCommandsDelegate
import app.support.LayerListener
import app.support.PlaceholderImageView
import app.support.PlaybackController
import app.support.PlaybackLifecycleHelper
import app.support.PlayerDebugFlags
import app.support.PlayerRegistry
import app.support.ValueHolder as PlayerStack
import app.support.PrimaryHolder
import app.support.DropViewInstanceTask as RecycleVideoPlayerRunnable
import app.support.ResizeMode
import app.support.SecondaryHolder
import app.support.VideoPlayer2
import app.support.releaseImageView
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WindowFocusChangeListener
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.StateWrapper
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.ViewManagerDelegate
import com.facebook.react.uimanager.annotations.ReactProp
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Acts as the coroutine scope for container work and as the host lifecycle and window focus
 * listener; host resume and pause reach playback only through playbackLifecycle.
 */
class OCHeroVideoPlayerViewManager(
    private val reactContext: ReactApplicationContext,
    private val sharedPlayerEnabled: Boolean = false,
) : ViewGroupManager<HeroVideoContainerView>(reactContext),
    CoroutineScope, LifecycleEventListener, WindowFocusChangeListener, LayerListener {

    /**
     * Built once on first use and then passed to every container created here, so all views of
     * this manager share the same VideoPlayer2 instance.
     */
    private val videoPlayerProvider by lazy { VideoPlayer2(reactContext, null) }
    /**
     * LazyThreadSafetyMode.NONE builds the holder with no locking, so first access must come from
     * one thread at a time or two instances may be created.
     */
    private val textureProvider by lazy(LazyThreadSafetyMode.NONE) {
        PrimaryHolder(reactContext)
    }

    private val surfaceProvider by lazy(LazyThreadSafetyMode.NONE) {
        SecondaryHolder(reactContext)
    }

    /**
     * The feature gate is read only once, at construction, so changing ConfigDefaults.current
     * later has no effect on this manager's helper.
     */
    private val playbackLifecycle = PlaybackLifecycleHelper(this, FeatureGates.isEnabled(ConfigDefaults.current))

    /**
     * Maps a surface id to the PlayerStack shared by every container on that surface; entries are
     * added in createViewInstance and removed in onSurfaceStopped or invalidate.
     */
    private val playerPool = PlayerRegistry()
    /**
     * Holds the container stacks for each sharedVideoKey; it is handed to every container and
     * pruned on view drop and surface stop.
     */
    private val sharedPlayerRegistry = ContainerStackRegistry()

    /**
     * A SupervisorJob keeps a failed child coroutine from cancelling its siblings; this context is
     * also handed to each container and is cancelled in invalidate.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob()

    /**
     * These registrations are undone in invalidate; without that removal the context would keep
     * calling back into a dead manager.
     */
    init {
        reactContext.addLifecycleEventListener(this)
        reactContext.addWindowFocusChangeListener(this)
    }

    companion object {
        const val NAME = "OCHeroVideoPlayer"
        const val TAG = "OCHeroVideoPlayerViewManager"

        /**
         * Returns true when the video player is currently hosted by another container,
         * in which case the prop update for [view] is discarded.
         */
        @JvmStatic
        fun shouldSkipUpdate(view: HeroVideoContainerView, operation: String): Boolean {
            // A player with no parent, or whose parent is not a HeroVideoContainerView, is not
            // being held by another container, so the update applies.
            val videoParent = view.videoPlayer.parent as? HeroVideoContainerView ?: return false
            val parentKey = videoParent.sharedVideoKey
            // The container that currently hosts the player always accepts its own updates.
            if (view == videoParent) {
                return false
            }
            // If the hosting container has a key and the registry reports DEFAULT for it, updates
            // still go through. For example, if containers A and B share a key and the player sits
            // in B, a prop on A applies when B is DEFAULT and is discarded otherwise.
            if (parentKey != null && videoParent.registry.getViewState(videoParent, parentKey) == ContainerState.DEFAULT) {
                return false
            }
            if (PlayerDebugFlags.loggingEnabled) {
                PlayerDebugFlags.log(
                    "Discarding update for videoPlayer for container: $view - videoParentId: $videoParent - operation: $operation",
                    PlayerDebugFlags.verboseLogging
                )
            }
            return true
        }
    }

    ///  ------ LIFECYCLE ------  ///

    override fun onHostResume() {
        if (PlayerDebugFlags.loggingEnabled && PlayerDebugFlags.verboseLogging) {
            Log.w(TAG, "onHostResume")
        }

        // Resume and pause are forwarded unchanged; the helper decides what playback does.
        playbackLifecycle.onResume()
    }

    override fun onHostPause() {
        if (PlayerDebugFlags.loggingEnabled && PlayerDebugFlags.verboseLogging) {
            Log.w(TAG, "onHostPause")
        }

        playbackLifecycle.onPause()
    }

    override fun onHostDestroy() {
        if (PlayerDebugFlags.loggingEnabled && PlayerDebugFlags.verboseLogging) {
            Log.w(TAG, "onHostDestroy")
        }
    }

    ///  ------ INITIALIZATION ------  ///

    override fun getName() = NAME

    /**
     * Commands sent from scripts are handled by this delegate, which receives the manager itself.
     */
    override fun getDelegate(): ViewManagerDelegate<HeroVideoContainerView> {
        return HeroVideoPlayerCommandsDelegate(this)
    }

    /**
     * The framework must use the four-argument overload below; this one always throws.
     */
    override fun createViewInstance(context: ThemedReactContext): HeroVideoContainerView {
        throw UnsupportedOperationException("Use createViewInstance with initialProps instead")
    }

    override fun createViewInstance(
        reactTag: Int,
        context: ThemedReactContext,
        initialProps: ReactStylesDiffMap?,
        stateWrapper: StateWrapper?,
    ): HeroVideoContainerView {
        // The shared key is read only here, because the sharedVideoKey prop setter does nothing,
        // so a container's key is fixed for its lifetime.
        val sharedKey = initialProps?.getString("sharedVideoKey")
        if (PlayerDebugFlags.loggingEnabled && PlayerDebugFlags.verboseLogging) {
            Log.w(
                TAG,
                "createViewInstance [$reactTag]"
            )
        }

        // The first container on a surface creates that surface's stack and later ones reuse it;
        // for example, two views on surface 3 share one stack while a view on surface 7 gets its
        // own.
        val playerStack = playerPool.playersById.getOrPut(context.surfaceId) { PlayerStack() }

        val container = HeroVideoContainerView(
            playerStack,
            sharedPlayerRegistry,
            textureProvider,
            surfaceProvider,
            context,
            videoPlayerProvider,
            playbackLifecycle,
            sharedKey,
            coroutineContext,
            reactTag,
            sharedPlayerEnabled
        )
        // The id is set to the react tag before event emitters are attached and before any prop is
        // applied.
        container.id = reactTag
        addEventEmitters(context, container)

        // Apply initial props if provided
        if (initialProps != null) {
            // Initial props are applied before the view is returned, so each setter, and its
            // shouldSkipUpdate check, runs once during creation.
            updateProperties(container, initialProps)
        }
        if (stateWrapper != null) {
            // State is applied even when initialProps is null, since updateState receives the
            // possibly null map unchanged.
            updateState(container, initialProps, stateWrapper)
        }

        return container
    }

    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> {
        // The base map may be null, so it starts from an empty mutable map and adds the
        // native-to-script names for the four direct events.
        val constants = super.getExportedCustomDirectEventTypeConstants()?.toMutableMap() ?: mutableMapOf()
        constants["topVideoStateChanged"] = mapOf("registrationName" to "onVideoStateChanged")
        constants["topProgressChanged"] = mapOf("registrationName" to "onProgressChanged")
        constants["topPlayerIDChanged"] = mapOf("registrationName" to "onPlayerIDChanged")
        constants["topVideoSizeChanged"] = mapOf("registrationName" to "onVideoSizeChanged")
        return constants
    }

    override fun onSurfaceStopped(surfaceId: Int) {
        super.onSurfaceStopped(surfaceId)
        // Dropping the surface entry lets that surface's stack be garbage collected once no
        // container still refers to it.
        playerPool.playersById.remove(surfaceId)

        // Clean up any shared player stacks referencing this surface, dropping keys left empty
        val emptyKeys = ArrayList<String>()
        val stacks = sharedPlayerRegistry.stacksByKey
        for ((key, stack) in stacks) {
            val containers = stack.entries
            // An entry is removed only if its container's context is a ThemedReactContext with
            // this surface id; entries with any other context type are kept.
            containers.removeAll { (it.container.context as? ThemedReactContext)?.surfaceId == surfaceId }
            // Keys are collected first and removed after the loop, since removing from stacksByKey
            // while iterating it would break the iteration.
            if (containers.isEmpty()) {
                emptyKeys.add(key)
            }
        }
        for (key in emptyKeys) {
            stacks.remove(key)
            if (PlayerDebugFlags.loggingEnabled && PlayerDebugFlags.verboseLogging) {
                Log.w(
                    TAG,
                    "---- [OCSharedVideoPlayers] Removed key from Map due to surface stop - key: $key, surfaceId: $surfaceId"
                )
            }
        }
    }

    /**
     * The base drop runs first, then either the unshared state is reset, or a shared key is
     * released once its stack is empty.
     */
    override fun onDropViewInstance(view: HeroVideoContainerView) {
        super.onDropViewInstance(view)
        if (PlayerDebugFlags.loggingEnabled && PlayerDebugFlags.verboseLogging) {
            Log.w(TAG, "onDropViewInstance [${view.id}]")
        }

        val key = view.sharedVideoKey
        if (key == null) {
            // No shared key, just reset state
            HeroVideoContainerView.resetState(view)
            return
        }

        val registry = view.registry
        // Other containers still hold this key, so the shared player stays with them and nothing
        // is recycled yet.
        if (!registry.isStackEmpty(key)) {
            return
        }

        // The last holder has gone, so the key is removed and the player is queued for recycling
        // on the view's UI handler rather than recycled during the drop call.
        registry.stacksByKey.remove(key)
        if (PlayerDebugFlags.loggingEnabled && PlayerDebugFlags.verboseLogging) {
            Log.w(TAG, "---- [OCSharedVideoPlayers] Removed key from Map - key: $key")
        }

        if (PlayerDebugFlags.loggingEnabled) {
            PlayerDebugFlags.log(
                "Queuing videoPlayer for recycle - Key : $key - container: [$view]",
                PlayerDebugFlags.verboseLogging
            )
        }

        // Defer the recycle of the video player
        view.uiHandler.post(RecycleVideoPlayerRunnable(view))
    }

    override fun invalidate() {
        if (PlayerDebugFlags.loggingEnabled && PlayerDebugFlags.verboseLogging) {
            Log.w(TAG, "invalidate")
        }

        // Release all resources
        launch(Dispatchers.Main + NonCancellable) {
            // NonCancellable replaces the job in this context, so the coroutine is not a child of
            // the SupervisorJob, and the cancel below cannot stop destroy from running on the main
            // thread.
            playbackLifecycle.destroy()
        }

        // Cancels every coroutine whose job is a child of this scope's SupervisorJob.
        coroutineContext.cancel()

        // Unregister this manager from the context to stop receiving callbacks
        val context = reactApplicationContext
        context.removeWindowFocusChangeListener(this)
        // This pairs with the registrations in init; afterwards the stored players for every
        // surface are cleared.
        context.removeLifecycleEventListener(this)

        // Clean up any remaining players
        playerPool.playersById.clear()
    }

    override fun onWindowFocusChange(hasFocus: Boolean) {
    }

    ///  ------ CUSTOM PROPS ------  ///

    /// Inline video player source props
    @ReactProp(name = "source")
    fun setSource(view: HeroVideoContainerView, source: ReadableMap?) {
        // Every field is read only after the gate, so a discarded source costs no parsing.
        if (shouldSkipUpdate(view, "Prop source")) {
            return
        }

        // A null source, a missing uri or an empty uri returns without loading, so whatever was
        // loaded before stays in place.
        source ?: return
        val uri = source.getString("uri") ?: return
        if (uri.isEmpty()) return

        // Standard video metadata
        val videoId = source.getString("videoId")
        val playerOrigin = source.getString("playerOrigin")
        val playerSubOrigin = source.getString("playerSubOrigin")
        val dashManifest = source.getString("dashManifest")
        // Absent boolean flags default to false, while absent integer positions below stay null,
        // so the request can tell a missing value apart from zero.
        val isLive = if (source.hasKey("isLive")) {
            source.getBoolean("isLive")
        } else false

        val projection: String? = source.getString("projection")

        // Optimization flags
        val renderFirstImage = if (source.hasKey("renderFirstImage")) {
            source.getBoolean("renderFirstImage")
        } else false

        val enableTextureView = if (source.hasKey("enableTextureView")) {
            source.getBoolean("enableTextureView")
        } else false

        val prepareVideoPlayer = if (source.hasKey("prepareVideoPlayer")) {
            source.getBoolean("prepareVideoPlayer")
        } else false

        // Player controls
        val startPositionMs = if (source.hasKey("startPositionMs")) {
            source.getInt("startPositionMs")
        } else null
        val clippingEndPositionMs = if (source.hasKey("clippingEndPositionMs")) {
            source.getInt("clippingEndPositionMs")
        } else null

        val clippingStartPositionMs = if (source.hasKey("clippingStartPositionMs")) {
            source.getInt("clippingStartPositionMs")
        } else null

        val convertToStereo = if (source.hasKey("convertToStereo")) {
            source.getBoolean("convertToStereo")
        } else false

        // Additional metadata
        val navigationChain = source.getString("navigationChain")
        val upstreamPlayerSource = source.getString("upstreamPlayerSource")
        val trackings = if (source.hasKey("trackings")) {
            // Each tracking element is turned into a string with toString, whatever its original
            // type.
            source.getArray("trackings")?.toArrayList()?.map { it.toString() }
        } else null
        val videoChainingDepthLevel = if (source.hasKey("videoChainingDepthLevel")) {
            source.getInt("videoChainingDepthLevel")
        } else null
        val videoChainingParentVideoId = source.getString("videoChainingParentVideoId")
        val videoChainingSessionId = source.getString("videoChainingSessionId")

        val debug = PlayerDebugFlags
        if (debug.loggingEnabled) {
            debug.log(
                "source; uri = $uri; dashManifest = $dashManifest; enableTextureView = $enableTextureView",
                debug.verboseLogging
            )
        }

        // Optional fields are passed through as read; the rendering options go to loadRequest
        // separately instead of into the request.
        val playerRequest = HeroPlayerRequest(
            uri = uri,
            dashManifest = dashManifest,
            videoId = videoId,
            playerOrigin = playerOrigin,
            playerSubOrigin = playerSubOrigin,
            isLiveStream = isLive,
            startPositionMs = startPositionMs,
            clippingStartPositionMs = clippingStartPositionMs,
            clippingEndPositionMs = clippingEndPositionMs,
            videoChainingDepthLevel = videoChainingDepthLevel,
            navigationChain = navigationChain,
            videoChainingParentVideoId = videoChainingParentVideoId,
            videoChainingSessionId = videoChainingSessionId,
            upstreamPlayerSource = upstreamPlayerSource,
            trackings = trackings,
            prepareVideoPlayer = prepareVideoPlayer,
        )


        // Load the video player with the request and options
        view.videoPlayer.loadRequest(
            request = playerRequest,
            projection = projection,
            renderFirstImage = renderFirstImage,
            enableTextureView = enableTextureView,
            convertToStereo = convertToStereo
        )
    }

    /// Placeholder props
    @ReactProp(name = "placeholderUri")
    fun setPlaceholderUri(view: HeroVideoContainerView, uri: String?) {
        // A placeholder is applied only when this container is allowed to touch the player.
        if (shouldSkipUpdate(view, "Prop placeholderUri")) {
            return
        }

        val videoPlayer = view.videoPlayer
        // A non-null uri stores the uri and makes sure one placeholder view exists, of a type
        // chosen by usePlaceholderView; an existing view is reused, so the view is added only
        // once.
        if (uri != null) {
            videoPlayer.placeholderUri = uri

            if (videoPlayer.usePlaceholderView) {
                val placeholderView = videoPlayer.placeholderImageView
                    ?: ImageView(videoPlayer.context)
                if (videoPlayer.placeholderImageView == null) {
                    videoPlayer.addView(placeholderView)
                    videoPlayer.placeholderImageView = placeholderView
                }
            } else {
                val placeholderView = videoPlayer.placeholderView
                    ?: PlaceholderImageView(videoPlayer.context)
                if (videoPlayer.placeholderView == null) {
                    videoPlayer.addView(placeholderView)
                    videoPlayer.placeholderView = placeholderView
                }
            }

            // The layout is refreshed so a newly added placeholder is measured and placed.
            PlaybackController.refreshLayout(videoPlayer)
        } else {
            // A null uri removes both kinds of placeholder view and the stored uri; the image
            // view's release call runs only when usePlaceholderView is set.
            if (videoPlayer.usePlaceholderView) {
                videoPlayer.placeholderImageView?.releaseImageView()
            }

            videoPlayer.placeholderImageView?.let(videoPlayer::removeView)
            videoPlayer.placeholderImageView = null

            videoPlayer.placeholderView?.let(videoPlayer::removeView)
            videoPlayer.placeholderView = null
            videoPlayer.placeholderUri = null
        }
    }

    @ReactProp(defaultInt = 0, name = "popOut")
    fun setPopOut(view: HeroVideoContainerView, popOut: Int) {
        if (shouldSkipUpdate(view, "Prop popOut")) {
            return
        }

        // The integer is passed through unchanged; its meaning is up to the container.
        view.setPopOut(popOut)
    }

    @ReactProp(defaultFloat = 0.0f, name = "borderRadius")
    override fun setBorderRadius(view: HeroVideoContainerView, radius: Float) {
        if (shouldSkipUpdate(view, "Prop borderRadius")) {
            return
        }

        view.setBorderRadius(radius)
    }

    @ReactProp(name = "playbackSpeed")
    fun setPlaybackSpeed(view: HeroVideoContainerView, speed: Float) {
        if (shouldSkipUpdate(view, "Prop playbackSpeed")) {
            return
        }

        // Speed is clamped to 0.5 through 2.0 before use, so 3.0 becomes 2.0 and 0.25 becomes 0.5.
        view.videoPlayer.speedController.setSpeed(speed.coerceIn(0.5f, 2.0f))
    }

    @ReactProp(defaultFloat = 0.68f, name = "parallaxYawSensitivity")
    fun setParallaxYawSensitivity(view: HeroVideoContainerView, value: Float) {
        shouldSkipUpdate(view, "Prop parallaxYawSensitivity")
    }

    @ReactProp(defaultFloat = 0.4f, name = "parallaxPitchSensitivity")
    fun setParallaxPitchSensitivity(view: HeroVideoContainerView, value: Float) {
        shouldSkipUpdate(view, "Prop parallaxPitchSensitivity")
    }

    @ReactProp(name = "volume")
    fun setVolume(view: HeroVideoContainerView, volume: Float) {
        if (shouldSkipUpdate(view, "Prop volume")) {
            return
        }

        // Volume is passed through without clamping, unlike playback speed.
        view.videoPlayer.volumeController.setVolume(volume)
    }

    @ReactProp(defaultBoolean = false, name = "muted")
    fun setMuted(view: HeroVideoContainerView, muted: Boolean) {
        if (shouldSkipUpdate(view, "Prop muted")) {
            return
        }

        // Unmuting sets volume to 1, which replaces any value set earlier through the volume prop,
        // and muting sets it to 0.
        if (PlayerDebugFlags.loggingEnabled) {
            PlayerDebugFlags.log("ViewProp[$view] - setMuted $muted", PlayerDebugFlags.verboseLogging)
        }

        // Muted is equivalent to volume 0
        view.videoPlayer.volumeController.setVolume(if (muted) 0f else 1f)
    }

    @ReactProp(defaultBoolean = true, name = "loop")
    fun setLoop(view: HeroVideoContainerView, loop: Boolean) {
        if (shouldSkipUpdate(view, "Prop loop")) {
            return
        }

        // The prop defaults to true, so looping is on unless scripts turn it off.
        view.videoPlayer.loop = loop
    }

    @ReactProp(defaultBoolean = true, name = "autoPlay")
    fun setAutoPlay(view: HeroVideoContainerView, autoPlay: Boolean) {
        if (shouldSkipUpdate(view, "Prop autoplay")) {
            return
        }

        // Also defaults to true, so a loaded source may start playing without an explicit play
        // command.
        view.videoPlayer.autoPlay = autoPlay
    }

    @ReactProp(defaultBoolean = true, name = "enableTouch")
    fun setEnableTouch(view: HeroVideoContainerView, enableTouch: Boolean) {
        if (shouldSkipUpdate(view, "Prop enableTouch")) {
            return
        }

        // Touch handling is stored on the container rather than on the player.
        view.touchEnabled = enableTouch
    }

    @ReactProp(defaultBoolean = false, name = "enableParallax")
    fun setEnableParallax(view: HeroVideoContainerView, enableParallax: Boolean) {
        if (shouldSkipUpdate(view, "Prop enableParallax")) {
            return
        }
        view.parallaxEnabled = enableParallax
    }

    @ReactProp(defaultBoolean = false, name = "enableJoystickControls")
    fun setEnableJoystickControls(view: HeroVideoContainerView, enableJoystickControls: Boolean) {
        if (shouldSkipUpdate(view, "Prop enableJoystickControls")) {
            return
        }
        view.joystickControlsEnabled = enableJoystickControls
    }

    @ReactProp(name = "resizeMode")
    fun setResizeMode(view: HeroVideoContainerView, resizeMode: String?) {
        if (shouldSkipUpdate(view, "Prop resizeMode")) {
            return
        }

        // Only the three listed strings change the mode; null or any other value leaves the
        // current mode as it is and is logged only when verbose logging is on.
        when (resizeMode) {
            "contain" -> view.videoPlayer.setResizeMode(ResizeMode.CONTAIN)
            "cover" -> view.videoPlayer.setResizeMode(ResizeMode.COVER)
            "stretch" -> view.videoPlayer.setResizeMode(ResizeMode.STRETCH)
            else -> if (PlayerDebugFlags.loggingEnabled && PlayerDebugFlags.verboseLogging) {
                Log.w(TAG, "Resize mode '$resizeMode' is not supported.")
            }
        }
    }

    @ReactProp(defaultBoolean = false, name = "forceMono")
    fun setForceMono(view: HeroVideoContainerView, forceMono: Boolean) {
        if (shouldSkipUpdate(view, "Prop forceMono")) {
            return
        }
        view.setForceMono(forceMono)
    }

    @ReactProp(name = "stereoLayout")
    fun setStereoLayout(view: HeroVideoContainerView, layout: String?) {
        if (shouldSkipUpdate(view, "Prop stereoLayout")) {
            return
        }
        // A null layout falls back to mono.
        view.setStereoLayout(layout ?: "mono")
    }

    @ReactProp(name = "stereoLayerName")
    fun setStereoLayerName(view: HeroVideoContainerView, layerName: String?) {
        if (shouldSkipUpdate(view, "Prop stereoLayerName")) {
            return
        }
        // A null layer name is passed through as null rather than replaced with a default.
        view.setStereoLayerName(layerName)
    }

    @ReactProp(name = "stereoMode")
    fun setStereoMode(view: HeroVideoContainerView, stereoMode: String?) {
        if (shouldSkipUpdate(view, "Prop stereoMode")) {
            return
        }
        // A null stereo mode falls back to default.
        view.setStereoMode(stereoMode ?: "default")
    }

    @ReactProp(defaultFloat = 0.5f, name = "stereoMonoYawSeparation")
    fun setStereoMonoYawSeparation(view: HeroVideoContainerView, yawSeparation: Float) {
        if (shouldSkipUpdate(view, "Prop stereoMonoYawSeparation")) {
            return
        }

        // The value defaults to 0.5 when the prop is unset and is forwarded unchanged.
        view.setStereoMonoYawSeparation(yawSeparation)
    }

    @ReactProp(name = "sharedVideoKey")
    fun setSharedVideoKey(view: HeroVideoContainerView, key: String?) {
        // The key is read from the initial props in createViewInstance
    }
}
