/*
 * Packs many small callbacks into one function object: each instance holds a captured object and a
 * case number, and invoke casts that object and its argument to the types the case expects before
 * running that case's body. The cases cover media controls and screens, audio session teardown,
 * entity-to-scene-object syncing, stereo layer and surface attachment, GL texture cleanup, depth
 * viewer layout and error display, video playback setup and React view manager creation. Companion
 * helpers build instances and read back the captured object. Several cases clear handles or flags
 * after releasing them, so a repeated call skips the work.
 */
package app.support

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.opengl.GLES20
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.util.Log
import android.view.Surface
import android.view.View
import android.view.ViewParent
import android.widget.RelativeLayout
import com.facebook.react.panelapp.ocherovideoplayer.OCHeroVideoPlayerViewManager
import com.meta.spatial.core.Entity
import com.meta.spatial.core.Pose
import com.meta.spatial.core.QueryBuilder
import com.meta.spatial.media.IMediaControls
import com.meta.spatial.media.MediaControlsManager
import com.meta.spatial.media.MediaPlayer
import com.meta.spatial.media.MediaPlayerManager
import com.meta.spatial.media.MediaScreen
import com.meta.spatial.media.Utils
import com.meta.spatial.media.VideoPlayer
import com.meta.spatial.runtime.SceneObject
import com.meta.spatial.spatialaudio.AudioSessionManagerSystem
import com.meta.spatial.toolkit.Followable
import com.meta.spatial.toolkit.Grabbable
import com.meta.spatial.toolkit.GrabbableFollowableSystem
import com.meta.spatial.toolkit.Scale
import com.meta.spatial.toolkit.ToolkitFeature
import com.meta.spatial.toolkit.Visible
import com.lorletix.ocui.view.drawable.ProgressGradientDrawable
import com.lorletix.react.scrollview.HorizontalScrollViewManager
import com.lorletix.react.scrollview.ScrollViewManager
import com.lorletix.spatialify.client.common.SpatialifyClientNativeUtils
import com.lorletix.spatialify.graphics.SpatialifyGraphicsNativeUtils
import com.lorletix.spatialify.models.ProcessFrameMetrics
import com.lorletix.spatialify.panel.DepthImageViewer
import com.lorletix.spatialify.panel.MainActivity
import com.lorletix.spatialify.panel.SpatialifyPlayground
import org.json.JSONException
import org.json.JSONObject
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref
import app.support.MetricsOverlayUpdater as MetricsRunnable
import app.support.PerformanceLogger as ReactScrollContext
import app.support.ServiceLocator as ServiceLocator2
import app.support.VideoControls as CompletionListener
import app.support.VideoControls as ErrorListener
import app.support.VideoControls as PreparedListener
import com.facebook.react.bridge.ReactApplicationContext
import com.lorletix.react.CommonReactPackage as ReactPackageRegistry

// One-argument callback that runs the behaviour selected by caseId against the captured object.
class CallbackDispatcher(val captured: Any, val caseId: Int) : Function1<Any?, Any?> {
    /**
     * Static helpers that the cases call. Their first parameter is never read, so results depend
     * only on the dispatcher passed in.
     */
    companion object {
        /**
         * Casts the captured object to ToolkitFeature and returns its A00 field. Cases 19 to 26
         * use it, so those cases need a ToolkitFeature as the captured object.
         */
        @JvmStatic
        fun getContext(bridge: Any, dispatcher: CallbackDispatcher): Context = (dispatcher.captured as ToolkitFeature).A00

        /**
         * Returns the captured object without casting. Each case that calls this casts the result
         * itself.
         */
        @JvmStatic
        fun getCaptured(bridge: Any?, dispatcher: CallbackDispatcher): Any? = dispatcher.captured

        /**
         * The bridge argument becomes the captured object of the new dispatcher.
         */
        @JvmStatic
        fun create(bridge: Any, i: Int): CallbackDispatcher = CallbackDispatcher(bridge, i)

        /**
         * Wraps a new dispatcher as a one-argument function and hands it to usable.use. The cast
         * is unchecked, so a mismatch between T and what the chosen case casts its argument to
         * only fails when the callback runs.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> provide(usable: Utils.FutureUsable<T>, bridge: Any, i: Int) {
            usable.use(CallbackDispatcher(bridge, i) as (T) -> Unit)
        }
    }

    /**
     * The argument p is cast per case, and a wrong type or a null where a case casts to a non-null
     * type throws.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p: Any?): Any? {
        // Most cases return Unit. Cases 2, 19 to 26, 28 and 32 to 34 return a computed object. Any
        // case number not matched below, including 8 to 15, falls through to the Messenger branch.
        when (caseId) {
            // Loads activity controls on the given manager, using the captured MediaPlayerManager
            // as their source.
            0 -> {
                val mediaControlsManager = p as MediaControlsManager
                mediaControlsManager.loadActivityControls(getCaptured(mediaControlsManager, this) as MediaPlayerManager)
                return Unit
            }
            // Stores the argument into the captured ObjectRef so the caller can read it after the
            // callback runs. A null argument throws here because of the non-null assertion.
            1 -> {
                (getCaptured(p!!, this) as Ref.ObjectRef<Any?>).element = p
                return Unit
            }
            // Returns whatever MediaScreen.A01 computes for the captured screen and the given
            // entity.
            2 -> {
                val entity = p as Entity
                return MediaScreen.A01(getCaptured(entity, this) as MediaScreen, entity)
            }
            // Registers the captured screen's A07 as an input listener on the scene object.
            3 -> {
                val sceneObject = p as SceneObject
                sceneObject.addInputListener((captured as MediaScreen).A07)
                return Unit
            }
            // Recenters the controls root on the pose held in the captured ObjectRef, reading the
            // pose at call time rather than when the dispatcher was built.
            4 -> {
                val mediaControlsManager = p as MediaControlsManager
                val pose = (getCaptured(mediaControlsManager, this) as Ref.ObjectRef<Pose>).element
                mediaControlsManager.recenterRoot(pose)
                return Unit
            }
            // Copies the controls manager's root into the captured player's A06.A05.
            5 -> {
                val mediaControlsManager = p as MediaControlsManager
                val vp = getCaptured(mediaControlsManager, this) as VideoPlayer
                vp.A06.A05 = mediaControlsManager.root
                return Unit
            }
            // Opens the given screen on the captured player.
            6 -> {
                val screen = p as MediaScreen
                (getCaptured(screen, this) as MediaPlayer).openScreen(screen)
                return Unit
            }
            // Reads "VideoId" from the captured JSON and selects that media on the controls.
            7 -> {
                val controls = p as IMediaControls
                val json = getCaptured(controls, this) as JSONObject
                // A missing or non-string key raises JSONException, and the catch turns it into an
                // empty id so selectMedia is still called.
                val videoId = try {
                    json.getString("VideoId")
                } catch (e: JSONException) {
                    ""
                }
                controls.selectMedia(videoId, true)
                return Unit
            }
            // Tears down the audio session tied to the given entity.
            16 -> {
                val entity = p as Entity
                val session = getCaptured(entity, this) as AudioSessionManagerSystem
                // Without an audio manager handle there is nothing to release, so the case returns
                // early.
                val handle = session.audioManagerHandle ?: return Unit
                val nativeAudioHandle = handle.toLong()

                // The map entry is removed before any native call, so a second call for the same
                // entity finds nothing and stops. The pair holds the session id first and a second
                // value that is passed to the reset.
                val sessionInfo = session.entityToSessionMap.remove(entity.id.toLong()) ?: return Unit

                // Reset and unregister are wrapped separately, so a failed reset is logged as a
                // warning and the unregister is still attempted.
                try {
                    session.resetToNeutralState(nativeAudioHandle, sessionInfo.first, sessionInfo.second)
                } catch (e: Exception) {
                    Log.w("AudioSessionManagerSystem", "Failed to reset session ${sessionInfo.first} to neutral state", e)
                }

                try {
                    session.nativeUnregisterSessionId(nativeAudioHandle, sessionInfo.first)
                } catch (e: Exception) {
                    Log.e("AudioSessionManagerSystem", "Failed to unregister session ${sessionInfo.first}", e)
                }

                return Unit
            }
            // Narrows the query to entities whose Grabbable changed since the system's A00 marker
            // and that also have Followable.
            17 -> {
                val queryBuilder = p as QueryBuilder
                queryBuilder.changedSince(Grabbable.id, (captured as GrabbableFollowableSystem).A00)
                    .and(queryBuilder.has(Followable.id))
                return Unit
            }
            // Copies the entity's Scale component onto the scene object.
            18 -> {
                val sceneObject = p as SceneObject
                val entity = getCaptured(sceneObject, this) as Entity
                sceneObject.setScale(entity.getComponent<Scale>().scale)
                return Unit
            }
            // Cases 19 to 26 each pass the feature's context and the entity to a different
            // ToolkitFeature static and return its result unchanged.
            19 -> {
                val entity = p as Entity
                return ToolkitFeature.A03(getContext(entity, this), entity)
            }
            20 -> {
                val entity = p as Entity
                return ToolkitFeature.A07(getContext(entity, this), entity)
            }
            21 -> {
                val entity = p as Entity
                return ToolkitFeature.A01(getContext(entity, this), entity)
            }
            22 -> {
                val entity = p as Entity
                return ToolkitFeature.A05(getContext(entity, this), entity)
            }
            23 -> {
                val entity = p as Entity
                return ToolkitFeature.A02(getContext(entity, this), entity)
            }
            24 -> {
                val entity = p as Entity
                return ToolkitFeature.A00(getContext(entity, this), entity)
            }
            25 -> {
                val entity = p as Entity
                return ToolkitFeature.A06(getContext(entity, this), entity)
            }
            26 -> {
                val entity = p as Entity
                return ToolkitFeature.A04(getContext(entity, this), entity)
            }
            // Copies the entity's Visible flag onto the scene object.
            27 -> {
                val sceneObject = p as SceneObject
                val entity = getCaptured(sceneObject, this) as Entity
                sceneObject.setIsVisible(entity.getComponent<Visible>().isVisible)
                return Unit
            }
            // Attaches the captured stereo layer to the shared renderer holder for its layer name,
            // then re-links it under the nearest enclosing stereo drawable.
            28 -> {
                val stereoLayer = captured as StereoLayer<*>
                val stereoConfig = stereoLayer.config
                // A null layer name throws, because the name keys the shared holder map.
                val layerName = stereoConfig.layerName
                    ?: throw IllegalStateException("StereoLayer.attach: layerName cannot be null")
                // Holders are shared per layer name: the first layer with a name creates the
                // holder, and later layers with the same name reuse it.
                val concurrentHashMap = StereoRendererHolder.byLayerName
                var existingHolder = concurrentHashMap.get(layerName)
                if (existingHolder == null) {
                    val stereoRendererHolder = StereoRendererHolder(stereoConfig)
                    concurrentHashMap.put(layerName, stereoRendererHolder)
                    existingHolder = stereoRendererHolder
                }
                val stereoRendererHolder2 = existingHolder

                var view: View? = stereoLayer.hostView
                // A holder serves one root view. A host view under another root throws instead of
                // joining the layer list. A null host view throws at the assertion.
                if (view!!.getRootView() != stereoRendererHolder2.rootView) {
                    throw IllegalStateException("StereoLayer.attach: Cannot attach to a StereoLayer that uses a different RootView")
                }
                stereoRendererHolder2.layers.add(stereoLayer)
                // Unlinks the layer from any previous parent before the new search, so it is never
                // listed as a child of two parents.
                stereoLayer.parentLayer?.childLayers?.remove(stereoLayer)
                stereoLayer.parentLayer = null
                // Walk up the view hierarchy to the nearest enclosing StereoDrawable
                do {
                    // Every view's parent is climbed, so a plain leaf host view also reaches an
                    // enclosing StereoDrawable.
                    val parent = view?.getParent()
                    view = if (parent is View) {
                        parent
                    } else {
                        null
                    }
                } while (!(view == null || view is StereoDrawable))
                // If the climb ends at the top without finding a drawable, the layer stays
                // parentless with parentLayer null.
                if (view is StereoDrawable) {
                    stereoLayer.parentLayer = view.delegate
                    stereoLayer.parentLayer?.childLayers?.add(stereoLayer)
                }
                return stereoRendererHolder2
            }
            // Finishes attachment once a holder is available.
            29 -> {
                val stereoRendererHolder3 = p as StereoRendererHolder
                val stereoLayer3 = getCaptured(stereoRendererHolder3, this) as StereoLayer<*>
                stereoLayer3.rendererHolder = stereoRendererHolder3
                // Both flags are cleared before onRendererAttached runs, so that callback sees the
                // layer as live.
                stereoLayer3.detached = false
                stereoLayer3.released = false
                StereoLayer.onRendererAttached(stereoLayer3)
                return Unit
            }
            // Sets the progress and invalidates so the drawable redraws with it.
            30 -> {
                val f = (p as Float).toFloat()
                val progressGradientDrawable = captured as ProgressGradientDrawable
                progressGradientDrawable.progress = f
                progressGradientDrawable.invalidateSelf()
                return Unit
            }
            31 -> {
                val f = (p as Float).toFloat()
                val progressGradientDrawable = captured as ProgressGradientDrawable
                // The gradient is rebuilt from the new lighten value before invalidation, so the
                // next draw uses it.
                progressGradientDrawable.lightenProgress = f
                progressGradientDrawable.applyLightenEffectToGradient()
                progressGradientDrawable.invalidateSelf()
                return Unit
            }
            // Creates a horizontal scroll view manager using the scroll context from the service
            // locator. The config provider is fetched first and its value is not kept.
            32 -> {
                val reactContext = ServiceLocator2.get(ResourceStrings.SCROLL_VIEW_CONTEXT) as ReactScrollContext
                val reactPackageRegistry = captured as ReactPackageRegistry
                reactPackageRegistry.configProvider.get()
                return HorizontalScrollViewManager(reactContext, true)
            }
            // Unlike 32 and 34, this case uses the argument itself as the React context.
            33 -> {
                val reactContext2 = p as ReactApplicationContext
                val reactPackageRegistry2 = getCaptured(p, this) as ReactPackageRegistry
                reactPackageRegistry2.configProvider.get()
                return OCHeroVideoPlayerViewManager(reactContext2, false)
            }
            // Same as case 32 but creates a vertical ScrollViewManager.
            34 -> {
                val reactContext3 = ServiceLocator2.get(ResourceStrings.SCROLL_VIEW_CONTEXT) as ReactScrollContext
                val reactPackageRegistry3 = captured as ReactPackageRegistry
                reactPackageRegistry3.configProvider.get()
                return ScrollViewManager(reactContext3, true)
            }
            // Delivers a surface, or its loss, to the captured adaptor's callbacks.
            35 -> {
                val surface = p as Surface?
                val stereoSurfaceAdaptor = captured as SurfaceHolderAdaptor
                if (surface != null) {
                    stereoSurfaceAdaptor.surface = surface
                    // Both branches clear awaitingSurface, so the wait ends whether a surface
                    // arrived or not.
                    stereoSurfaceAdaptor.awaitingSurface = false
                    for (callback in stereoSurfaceAdaptor.callbacks) {
                        callback.surfaceCreated(stereoSurfaceAdaptor)
                    }
                    // surfaceChanged follows surfaceCreated only when the native side reports a
                    // size. Otherwise callbacks get a created event with no size.
                    val surfaceSize = SpatialifyClientNativeUtils.instance.getSurfaceSize(surface)
                    if (surfaceSize != null) {
                        for (callback2 in stereoSurfaceAdaptor.callbacks) {
                            callback2.surfaceChanged(stereoSurfaceAdaptor, 1, surfaceSize.width, surfaceSize.height)
                        }
                    }
                } else {
                    // surfaceDestroyed is sent only if a surface had been delivered earlier. A
                    // null with no previous surface is logged as a failure unless the adaptor was
                    // already released.
                    if (stereoSurfaceAdaptor.surface != null) {
                        for (callback3 in stereoSurfaceAdaptor.callbacks) {
                            callback3.surfaceDestroyed(stereoSurfaceAdaptor)
                        }
                        stereoSurfaceAdaptor.surface = null
                    } else if (!stereoSurfaceAdaptor.released) {
                        Log.e("StereoSurfaceAdaptor", "SpatialifyService failed to create surface adaptor")
                    }
                    stereoSurfaceAdaptor.awaitingSurface = false
                }
                return Unit
            }
            36 -> {
                // Stops the depth map source.
                val depthMapSource = captured as DepthMapSource
                // A handle of 0 means no render thread. Resetting it to 0 after destroying makes a
                // repeat call skip the native destroy.
                if (depthMapSource.renderThreadHandle != 0L) {
                    SpatialifyGraphicsNativeUtils.instance.destroyDepthMapSourceRenderThread(depthMapSource.renderThreadHandle)
                    depthMapSource.renderThreadHandle = 0L
                }
                // isRunning is cleared whether or not a thread existed.
                depthMapSource.isRunning.set(false)
                return Unit
            }
            // Runs the captured function with the handler on that handler's thread.
            37 -> {
                val handler = p as Handler
                val runnable = captured as Function1<Handler, Any?>
                // When already on the handler's looper the function runs at once. Otherwise it is
                // posted and runs later.
                if (Looper.myLooper() == handler.getLooper()) {
                    runnable.invoke(handler)
                } else {
                    handler.post {
                        runnable.invoke(handler)
                    }
                }
                return Unit
            }
            // On a depth map failure, hides the spinner and shows the throwable's text as the
            // status.
            38 -> {
                val th = p as Throwable
                val depthImageViewer = getCaptured(p, this) as DepthImageViewer
                depthImageViewer.loadingSpinner.setVisibility(View.GONE)
                DepthImageViewer.showStatus(depthImageViewer, "Failed to generate depth map: " + th)
                return Unit
            }
            // Lays out the viewer's buttons against the depth view using the given content
            // rectangle.
            39 -> {
                val rect = p as Rect
                val depthImageViewer2 = getCaptured(rect, this) as DepthImageViewer

                DepthImageViewer.showStatus(depthImageViewer2, "Generating 3D...")
                val stereoDepthView = depthImageViewer2.stereoDepthView
                // max is the gap below the rectangle and max2 is its left offset, each clamped at
                // 0. For a 1000-high view with rect.bottom 900 and rect.left 40, max is 100 and
                // max2 is 40. The scale button then gets left margin 56 and bottom margin 116, and
                // the label button and controls get left 128 and bottom 116.
                val max = Math.max(stereoDepthView.getHeight() - rect.bottom, 0)
                val max2 = Math.max(rect.left, 0)

                // Position scaleTypeButton at bottom-left of depth view
                val scaleTypeButton = depthImageViewer2.scaleTypeButton
                val scaleParams = scaleTypeButton.getLayoutParams() as RelativeLayout.LayoutParams
                scaleParams.addRule(RelativeLayout.ALIGN_BOTTOM, depthImageViewer2.stereoDepthView.getId())
                scaleParams.addRule(RelativeLayout.ALIGN_LEFT, depthImageViewer2.stereoDepthView.getId())
                scaleParams.setMargins(max2 + 16, 0, 0, max + 16)
                depthImageViewer2.scaleTypeButton.setLayoutParams(scaleParams)

                // Position backwardWarpButton at bottom-left of depth view
                val backwardWarpButton = depthImageViewer2.backwardWarpButton
                // This button is repositioned only if it has RelativeLayout params. Its bottom
                // margin is a fixed 80 rather than derived from the rectangle.
                val backwardWarpParams = backwardWarpButton.getLayoutParams()
                if (backwardWarpParams is RelativeLayout.LayoutParams) {
                    backwardWarpParams.addRule(RelativeLayout.ALIGN_BOTTOM, depthImageViewer2.stereoDepthView.getId())
                    backwardWarpParams.addRule(RelativeLayout.ALIGN_LEFT, depthImageViewer2.stereoDepthView.getId())
                    backwardWarpParams.setMargins(max2 + 16, 0, 0, 80)
                    depthImageViewer2.backwardWarpButton.setLayoutParams(backwardWarpParams)
                }

                // Position labelButton at bottom-left of depth view
                val labelButton = depthImageViewer2.labelButton
                val labelParams = labelButton.getLayoutParams() as RelativeLayout.LayoutParams
                labelParams.addRule(RelativeLayout.ALIGN_BOTTOM, depthImageViewer2.stereoDepthView.getId())
                labelParams.addRule(RelativeLayout.ALIGN_LEFT, depthImageViewer2.stereoDepthView.getId())
                labelParams.setMargins(max2 + 88, 0, 0, max + 16)
                depthImageViewer2.labelButton.setLayoutParams(labelParams)

                // Position controlsContainer at bottom-left of depth view
                val controlsContainer = depthImageViewer2.controlsContainer
                val controlsParams = controlsContainer.getLayoutParams() as RelativeLayout.LayoutParams
                controlsParams.addRule(RelativeLayout.ALIGN_BOTTOM, depthImageViewer2.stereoDepthView.getId())
                controlsParams.addRule(RelativeLayout.ALIGN_LEFT, depthImageViewer2.stereoDepthView.getId())
                controlsParams.setMargins(max2 + 88, 0, 0, max + 16)
                depthImageViewer2.controlsContainer.setLayoutParams(controlsParams)

                return Unit
            }
            // Same as case 38 for image loading, but also logs the throwable.
            40 -> {
                val th2 = p as Throwable
                val depthImageViewer3 = getCaptured(p, this) as DepthImageViewer
                depthImageViewer3.loadingSpinner.setVisibility(View.GONE)
                Log.e("DepthImageViewer", "Failed to load image", th2)
                DepthImageViewer.showStatus(depthImageViewer3, "Failed to load image: " + th2)
                return Unit
            }
            // Starts video playback on the adaptor's surface, or finishes the activity on any
            // failure.
            41 -> {
                val surface2 = p as Surface?
                val mainActivity = captured as MainActivity
                // A null surface drops all pending handler work before finishing. A blank URL or
                // invalid surface only logs before finishing.
                if (surface2 == null) {
                    Log.e("MainActivity", "Adaptor surface is null or released")
                    mainActivity.handler.removeCallbacksAndMessages(null)
                } else {
                    var str2: String? = null
                    val mainActivityUri = mainActivity.videoUrl
                    if (mainActivityUri == null || mainActivityUri.isBlank()) {
                        str2 = "No video URL provided"
                    } else if (!surface2.isValid()) {
                        str2 = "Adaptor surface is not valid"
                    }
                    if (str2 != null) {
                        Log.e("MainActivity", str2)
                    } else {
                        try {
                            val mediaPlayer = android.media.MediaPlayer()
                            mediaPlayer.setDataSource(mainActivity, Uri.parse(mainActivity.videoUrl))

                            mediaPlayer.setSurface(surface2)
                            // Listeners are set before prepareAsync so they are in place when
                            // preparation completes or fails.
                            mediaPlayer.setOnPreparedListener(PreparedListener(mainActivity))
                            mediaPlayer.setOnErrorListener(ErrorListener(mainActivity))
                            mediaPlayer.setOnCompletionListener(CompletionListener(mainActivity))
                            mediaPlayer.setLooping(false)

                            mediaPlayer.prepareAsync()
                            mainActivity.mediaPlayer = mediaPlayer
                            // This return is the only success path. Every other path falls through
                            // to finish.
                            return Unit
                        } catch (e2: Exception) {
                            Log.e("MainActivity", "Failed to setup MediaPlayer", e2)
                            // On a setup exception, pending handler work is dropped and the
                            // activity finishes.
                            mainActivity.handler.removeCallbacksAndMessages(null)
                        }
                    }
                }
                mainActivity.finish()
                return Unit
            }
            // Once playback has begun, hides the spinner and drops pending handler work, unless a
            // failure was already recorded.
            42 -> {
                val mainActivity2 = captured as MainActivity
                if (!(mainActivity2.hasFailed)) {
                    mainActivity2.spinner.setVisibility(View.GONE)
                    mainActivity2.handler.removeCallbacksAndMessages(null)
                }
                return Unit
            }
            // Hides the spinner, logs the failure and shows a failure screen on the UI thread.
            43 -> {
                val exc = p as Exception
                val spatialifyPlayground = getCaptured(p, this) as SpatialifyPlayground
                spatialifyPlayground.loadingSpinner.setVisibility(View.GONE)
                Log.e("SpatialifyPlayground", "Depth map generation failed", exc)
                // Prefers the display name and falls back to the media URI when no name is set.
                val mediaUri = if (spatialifyPlayground.mediaDisplayName != null) {
                    spatialifyPlayground.mediaDisplayName
                } else {
                    spatialifyPlayground.mediaUri
                }
                exc.cause

                spatialifyPlayground.runOnUiThread(FailureRunnable(spatialifyPlayground, exc, "⚠️  3D Processing Failed", "The depth map could not be generated for this media.", mediaUri))
                return Unit
            }
            // Hands the metrics, which may be null, to the UI thread for display.
            44 -> {
                val processFrameMetrics = p as ProcessFrameMetrics?
                val spatialifyPlayground2 = getCaptured(p, this) as SpatialifyPlayground

                spatialifyPlayground2.runOnUiThread(MetricsRunnable(processFrameMetrics, spatialifyPlayground2))
                return Unit
            }
            // Attaches the new surface to the captured player and starts playback at once.
            45 -> {
                val surface3 = p as Surface
                val mediaPlayer2 = getCaptured(p, this) as android.media.MediaPlayer

                mediaPlayer2.setSurface(surface3)
                mediaPlayer2.start()
                return Unit
            }
            // Releases the holder's surface texture and GL texture.
            46 -> {
                val textureHolder = captured as TextureHolder
                textureHolder.surfaceTexture?.release()
                textureHolder.surfaceTexture = null
                val i = textureHolder.textureId
                // Texture id 0 means none is allocated. Zeroing it after deletion makes a repeat
                // call skip the delete.
                if (i != 0) {
                    GLES20.glDeleteTextures(1, intArrayOf(i), 0)
                    textureHolder.textureId = 0
                }
                return Unit
            }
            47 -> {
                val lifecycleEvent = p as LifecycleEvent
                val lifecycleListener = captured as LifecycleListener
                // Only ordinals 1, 2 and 3 map to resume, pause and destroy. Any other event is
                // ignored.
                when (lifecycleEvent.ordinal) {
                    1 -> lifecycleListener.onResume()
                    2 -> lifecycleListener.onPause()
                    3 -> lifecycleListener.onDestroy()
                }
                return Unit
            }
            48 -> {
                (captured as ObservableValue<Any?>).invalidate(p)
                return Unit
            }
            49 -> {
                val booleanValue = p as Boolean
                val playerViews = captured as PlayerViews
                // A true argument shows the pause icon and false shows the play icon.
                val d2 = if (!booleanValue) {
                    com.lorletix.horizonmediaplayer.R.drawable.oc_icon_play_filled_24
                } else {
                    com.lorletix.horizonmediaplayer.R.drawable.oc_icon_pause_filled_24
                }
                playerViews.playPauseButton.setDrawableCenter(playerViews.context.getTheme().getDrawable(d2))
                return Unit
            }
            else -> {
                // Sends the captured message through the given messenger.
                val messenger = p as Messenger
                messenger.send(getCaptured(messenger, this) as Message)
                return Unit
            }
        }
    }
}
