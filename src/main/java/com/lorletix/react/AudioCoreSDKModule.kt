/*
 * Bridges audio playback to React Native as "AudioModule", addressing sounds by string handles
 * from JavaScript. Each entry point builds or reuses an AudioSourceState, fills it from the JS
 * options map through readOptions, then hands it to playSpatial, which calls the platform
 * SpatialMediaManager when one is available. States for named handles stay in audioSources from
 * createAudio until destroy; one-shot and environmental sounds are never stored. Environmental
 * sounds skip the spatial path and go as source and volume commands to the service held by
 * environmentalAudioRef.
 */
package com.lorletix.react

import android.graphics.Rect
import android.util.Log
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.turbomodule.core.interfaces.TurboModule
import java.io.IOException
import app.support.AndroidCompatUtil
import app.support.AsyncUtils
import support.AudioSourceState
import com.facebook.react.bridge.ReactContextBaseJavaModule
import app.support.CollectionUtils
import app.support.ContextHolder
import app.support.EnvAudioServiceFactory as DefaultAudioProvider
import app.support.EnvAudioServiceConnector as EnvironmentalAudio
import app.support.ImmutableMapBuilders
import app.support.LayerManagerRef
import com.facebook.react.bridge.ReactApplicationContext
import app.support.LoadUriTransaction as SetSourceCommand
import app.support.SetVolumeTransaction as SetVolumeCommand
import app.support.UiManagerHelper
import com.facebook.react.uimanager.IllegalViewOperationException
import vros.os.VrosBuild
import vros.spatial.media.SpatialMediaManager

@ReactModule(name = "AudioModule")
class AudioCoreSDKModule : ReactContextBaseJavaModule, TurboModule {
    private lateinit var environmentalAudioRef: LayerManagerRef<EnvironmentalAudio>
    private lateinit var audioSources: MutableMap<String, AudioSourceState>

    /**
     * Initializes only the base class; environmentalAudioRef and audioSources are assigned solely
     * by the one-argument constructor.
     */
    constructor(context: ReactApplicationContext, flags: Int) : super(context)

    constructor(context: ReactApplicationContext) : super(context) {
        environmentalAudioRef =
            LayerManagerRef(reactApplicationContext, DefaultAudioProvider)
        audioSources = CollectionUtils.newMap()
    }

    /**
     * Merges JS options into state and leaves every field whose key is absent unchanged, so play
     * can update only some properties of an existing sound.
     */
    private fun readOptions(source: ReadableMap, state: AudioSourceState) {
        val sourceObj = source.getMap("source")
        if (sourceObj != null) {
            // An "id" takes precedence over "uri"; with neither key the stored source becomes an
            // empty string.
            var path = if (sourceObj.hasKey("id")) {
                sourceObj.getString("id")
            } else if (sourceObj.hasKey("uri")) {
                val uri = sourceObj.getString("uri")
                if (uri != null) {
                    when {
                        // Empty strings and URIs with a known scheme pass through untouched;
                        // anything else is treated as a possible bundled asset.
                        uri.isEmpty() -> uri
                        uri.startsWith("http:") -> uri
                        uri.startsWith("https:") -> uri
                        uri.startsWith("file:") -> uri
                        uri.startsWith("apk:") -> uri
                        else -> {
                            // Check if the asset exists; bundled assets are played through an apk:/// URI
                            val assets = ContextHolder.contextOf(this).assets
                            var exists = false
                            var assetPath = uri
                            if (uri.startsWith("assets/")) {
                                assetPath = uri.substring("assets/".length)
                            }
                            try {
                                val stream = assets.open(assetPath)
                                exists = true
                                stream?.close()
                            } catch (ex: IOException) {
                                Log.w(
                                    "AudioModule",
                                    "An error occurred while checking the existence of the asset: $assetPath",
                                    ex
                                )
                            }
                            if (exists) "apk:///$uri" else uri
                        }
                    }
                } else {
                    null
                }
            } else {
                null
            }

            if (path != null && soundAliases.containsKey(path)) {
                path = soundAliases[path]
            }

            state.source = path ?: ""
        }
        state.volume =
            if (source.hasKey("volume")) AndroidCompatUtil.readFloat(source, "volume") else state.volume
        // Environmental sounds take only source and volume; position, flags and component
        // placement are skipped.
        if (state.isEnvironmental) return

        // Get the position if set
        val position = source.getArray("position")
        // An array with fewer than three elements leaves the previous position in place.
        if (position != null && position.size() >= 3) {
            state.posX = position.getDouble(0).toFloat()
            state.posY = position.getDouble(1).toFloat()
            state.posZ = position.getDouble(2).toFloat()
        }

        // Extract and merge with the following properties, if set:
        // * "is3d" : bool
        // * "loop" : bool
        // * "autoPlay" : bool
        // * "volume" : number
        state.is3d = if (source.hasKey("is3d")) source.getBoolean("is3d") else state.is3d
        state.loop = if (source.hasKey("loop")) source.getBoolean("loop") else state.loop
        state.autoPlay = if (source.hasKey("autoPlay")) source.getBoolean("autoPlay") else state.autoPlay

        // If a component tag is set, place the sound at the component's position on the screen
        if (source.hasKey("componentTag")) {
            val target = source.getInt("componentTag")

            // Try to get the target position on the screen
            val (px, py) = synchronized(this) {
                val fabricManager =
                    UiManagerHelper.fabricManager(
                        reactApplicationContext
                    )
                        ?: return@synchronized Pair(0.5f, 0.5f)

                val targetView = try {
                    fabricManager.resolveView(target)
                } catch (e: IllegalViewOperationException) {
                    null
                }
                    ?: return@synchronized Pair(0.5f, 0.5f)

                targetView.getLocationOnScreen(screenLocation)

                // Calculate the offset to the center of the view.
                targetView.getWindowVisibleDisplayFrame(
                    windowFrame
                )
                // The center is measured from the visible window frame and normalized by its size:
                // a 200 by 100 view at screen (100, 200) in a 1000 by 800 frame at left 0, top 50
                // gives (200/1000, 200/800) = (0.2, 0.25).
                val centerX: Float =
                    screenLocation[0] - windowFrame.left + AndroidCompatUtil.viewWidth(targetView) / 2.0f
                val centerY: Float =
                    screenLocation[1] - windowFrame.top + AndroidCompatUtil.viewHeight(targetView) / 2.0f
                AsyncUtils.floatPair(
                    centerX / windowFrame.width(),
                    centerY / windowFrame.height()
                )
            }

            // The screen position replaces a position that lies within the unit range
            if (!(1.0f < state.posX) && !(state.posX < 0.0f) &&
                !(1.0f < state.posY) && !(state.posY < 0.0f)
            ) {
                state.is3d = true
                state.posX = px
                state.posY = py
                state.posZ = Float.NaN
            }
        }
    }

    /**
     * Does nothing unless VrosBuild reports SDK version 67 or higher and the spatial media service
     * exists.
     */
    private fun playSpatial(state: AudioSourceState, handle: String?) {
        // Normalized position within the window; the center unless a screen position is set.
        var posX = 0.5f
        var posY = 0.5f

        // Only positions from the component-tag path (3D, x and y in [0, 1], NaN z) are used;
        // explicit 3D coordinates still play at the center.
        if (state.is3d && state.posX in 0f..1f && state.posY in 0f..1f && state.posZ.isNaN()) {
            posX = state.posX
            posY = state.posY
        }

        val volumeScale: Float = state.volume
        if (VrosBuild.getSdkVersion() >= 67) {
            val spatialManager =
                ContextHolder.contextOf(this)
                    .getSystemService(SpatialMediaManager::class.java) as? SpatialMediaManager
            if (spatialManager != null) {
                val source = state.source
                if (source.isNullOrEmpty()) {
                    Log.w("AudioModule", "The audio source for '$handle' is empty!")
                    return
                }
                if (state.isEnvironmental) {
                    throw CollectionUtils.newException("Env audio is not supported")
                }
                // The hash of the handle, or of the source for one-shots, identifies the playback
                // so that stop can address it later.
                spatialManager.playSpatialAudio(
                    source, null, volumeScale,
                    posX, posY, (handle ?: source).hashCode(), state.loop
                )
            }
        }
    }

    @ReactMethod
    fun createAudio(handle: String, options: ReadableMap) {
        val state = AudioSourceState()
        readOptions(options, state)
        audioSources[handle] = state

        if (state.autoPlay) {
            playSpatial(state, handle)
        }
    }

    @ReactMethod
    fun play(handle: String, options: ReadableMap?) {
        // An unknown handle plays from a fresh state that is not stored, so later calls with that
        // handle do not see these options.
        val state = audioSources[handle] ?: AudioSourceState()
        if (options != null) {
            readOptions(options, state)
        }
        playSpatial(state, handle)
    }

    @ReactMethod
    fun stop(handle: String) {
        if (VrosBuild.getSdkVersion() >= 67) {
            val spatialManager =
                ContextHolder.contextOf(this)
                    .getSystemService(SpatialMediaManager::class.java) as? SpatialMediaManager
            // Uses handle.hashCode(), the same identifier playSpatial passes when it is given a
            // non-null handle.
            spatialManager?.stopSpatialAudio(handle.hashCode())
        }
    }

    @ReactMethod
    fun destroy(handle: String) {
        stop(handle)
        audioSources.remove(handle)
    }

    @ReactMethod
    fun playOneShot(options: ReadableMap) {
        val state = AudioSourceState()
        readOptions(options, state)
        playSpatial(state, null)
    }

    @ReactMethod
    fun playEnvironmental(options: ReadableMap) {
        val state = AudioSourceState()
        // Set before readOptions so that it returns right after reading source and volume.
        state.isEnvironmental = true
        readOptions(options, state)
        // The reference is read again for each command; the source command is submitted before the
        // volume command, and either one is skipped when get() returns null.
        environmentalAudioRef.get()?.let { envAudio ->
            envAudio.submit(SetSourceCommand(envAudio, state.source))
        }
        environmentalAudioRef.get()?.let { envAudio ->
            envAudio.submit(SetVolumeCommand(envAudio, state.volume))
        }
    }

    @ReactMethod
    fun stopEnvironmental() {
        environmentalAudioRef.get()?.let { envAudio ->
            envAudio.submit(SetSourceCommand(envAudio, "none"))
        }
    }

    companion object {
        /**
         * Scratch buffers for view geometry, reused by every call and shared by all instances.
         */
        private val windowFrame: Rect = CollectionUtils.newRect()
        private val screenLocation = IntArray(2)

        /**
         * Maps short JS sound names to bundled sound names before the source is stored.
         */
        private val soundAliases = ImmutableMapBuilders.of(
            "sfx_back" to "close1",
            "sfx_hover" to "hover1",
            "sfx_release_main" to "select1",
            "sfx_scroll" to "scroll1",
            "ui_select_neg_m" to "select3",
            "ui_success_01" to "success1"
        )
    }

    override fun getName(): String {
        return "AudioModule"
    }
}
