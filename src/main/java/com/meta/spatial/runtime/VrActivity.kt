package com.meta.spatial.runtime

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Choreographer
import android.view.KeyEvent
import android.view.MotionEvent

import androidx.annotation.CallSuper

import com.meta.spatial.core.ComponentManager
import com.meta.spatial.core.DataModel
import com.meta.spatial.core.EntityContext
import com.meta.spatial.core.FeatureManager
import com.meta.spatial.core.SpatialContext
import com.meta.spatial.core.SpatialFeature
import com.meta.spatial.core.SpatialInterface
import com.meta.spatial.core.SpatialLogger
import com.meta.spatial.core.SpatialLogger.Category
import com.meta.spatial.core.SystemManager
import com.meta.spatial.core.TraceUtils
import com.meta.spatial.core.with

import kotlin.reflect.KClass

/**
 * Base activity for VR applications using the Meta Spatial SDK.
 *
 * This activity provides core VR functionality including:
 * - OpenXR session lifecycle management
 * - Scene and entity management
 * - Frame rendering with Choreographer synchronization
 * - Recenter handling
 * - Feature and system initialization
 *
 * Subclasses should override methods like [onSceneReady], [onSceneTick] and [onRecenter]
 * to implement app-specific logic.
 */
public open class VrActivity : Activity(), Choreographer.FrameCallback {

  public companion object {
    private val logger = SpatialLogger.ScopedLogger(Category.LIFECYCLE, "VrActivity")
  }

  /** Override to configure when audio pauses. See [AudioPauseMode]. */
  public open fun audioPauseMode(): AudioPauseMode = AudioPauseMode.ACTIVITY_FOCUS

  /**
   * True while a Choreographer callback is pending. This prevents duplicate posts from onResume
   * and doFrame.
   */
  private var frameCallbackPosted: Boolean = false
  private var accumulatedFrameTime: Float = 0.0f
  /**
   * Zero means no frame has been seen yet; see the seeding in doFrame.
   */
  private var lastFrameTimeNanos: Long = 0
  /**
   * Zero until the first VR pause.
   */
  private var lastVrPauseTimeMillis: Long = 0
  /**
   * Empty until onCreate replaces it with the registered features.
   */
  private var featureManager: FeatureManager = FeatureManager(emptyList())
  private var sessionState: SessionState = SessionState.UNKNOWN
  private var hasReadied: Boolean = false
  private var destroyed = false
  private var resumed: Boolean = false
  private var vrActive: Boolean = false
  private var spatial: SpatialInterface = SpatialInterface()
  /**
   * Bound to the initial spatial instance at construction.
   */
  val spatialContext: SpatialContext = SpatialContext(this, spatial)
  /** The scene used for this session. */
  val scene: Scene = Scene(spatial)
  private val componentManager: ComponentManager = ComponentManager()
  /** The system manager used by this scene. */
  val systemManager = SystemManager()
  private var baseHref: String? = null

  // Tracks all game controller device IDs as they connect, change, and disconnect.
  private val gameControllerDeviceIds: MutableSet<Int> = mutableSetOf()

  // Pinned game controller handlers, keyed by device ID.
  private val gameControllerHandlers:
      MutableMap<Int, (motion: android.view.MotionEvent?, key: android.view.KeyEvent?) -> Unit> =
      mutableMapOf()

  // Keep system monitoring for live adds / changes / removes.
  private var inputManager: android.hardware.input.InputManager? = null
  private var inputDeviceListener: android.hardware.input.InputManager.InputDeviceListener? = null

  // === Lifecycle Methods ===

  /**
   * Called when the activity is created. Override [loadLibrary] to customize native library loading.
   */
  @CallSuper
  public override fun onCreate(savedInstanceState: Bundle?) {
    val activityName = javaClass.simpleName
    SpatialLogger.execStart("ACTIVITY_CREATE", mapOf("activity" to activityName))
    logger.info {
      "onCreate started" with
          mapOf("activity" to activityName, "isFinishing" to isFinishing)
    }

    // Check SDK version is set in manifest
    try {
      val appInfo =
          packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
      val metaData = appInfo.metaData
      // A missing bundle or key only logs a warning; creation continues.
      if (metaData?.getString("com.meta.spatial.SDK_VERSION") == null) {
        logger.warn { "SDK version meta-data not found in merged manifest" }
      }
    } catch (e: PackageManager.NameNotFoundException) {
      logger.error {
        "Failed to read application info for SDK version" with
            mutableMapOf(
                    "packageName" to packageName, "stackTrace" to Log.getStackTraceString(e))
                .apply {
                  put("exception", e::class.simpleName)
                  put("exceptionMessage", e.message)
                }
      }
    }

    val systemFeatures = registerSystemFeatures()
    // System features come after app features in the list passed to the feature manager.
    val features = registerFeatures() + systemFeatures
    featureManager = FeatureManager(features)
    // Loaded before any feature pre-runtime hook or native call in this method runs.
    loadLibrary("MetaSpatialSDK")
    featureManager.preRuntimeOnCreate(savedInstanceState)

    super.onCreate(savedInstanceState)
    // Acquired only after native loading and super.onCreate succeed, so an earlier failure needs
    // no release.
    VrActivityProcessGuard.acquire(this)

    try {
      // Register for game controller hot-plug events.
      inputManager =
          getSystemService(Context.INPUT_SERVICE) as android.hardware.input.InputManager?
      inputDeviceListener =
          object : android.hardware.input.InputManager.InputDeviceListener {
            override fun onInputDeviceAdded(deviceId: Int) {
              val device = android.view.InputDevice.getDevice(deviceId)
              if (device != null) {
                val sources = device.sources
                // The masked value must equal the whole constant, so every bit of SOURCE_GAMEPAD
                // or SOURCE_JOYSTICK must be present.
                val isGamepad =
                    (sources and android.view.InputDevice.SOURCE_GAMEPAD) ==
                        android.view.InputDevice.SOURCE_GAMEPAD ||
                    (sources and android.view.InputDevice.SOURCE_JOYSTICK) ==
                        android.view.InputDevice.SOURCE_JOYSTICK
                if (isGamepad) {
                  logger.debug {
                    "Game controller connected" with
                        mapOf("deviceId" to deviceId, "action" to "added")
                  }
                  gameControllerDeviceIds.add(deviceId)
                }
              }
            }

            // Removed first so that a device whose flags no longer mark it as a controller leaves
            // the set.
            override fun onInputDeviceChanged(deviceId: Int) {
              // A device's source flags may have changed. Re-evaluate and update the set
              // accordingly.
              gameControllerDeviceIds.remove(deviceId)
              val device = android.view.InputDevice.getDevice(deviceId)
              if (device != null) {
                val sources = device.sources
                val isGamepad =
                    (sources and android.view.InputDevice.SOURCE_GAMEPAD) ==
                        android.view.InputDevice.SOURCE_GAMEPAD ||
                    (sources and android.view.InputDevice.SOURCE_JOYSTICK) ==
                        android.view.InputDevice.SOURCE_JOYSTICK
                if (isGamepad) {
                  logger.debug {
                    "Game controller changed" with
                        mapOf("deviceId" to deviceId, "action" to "changed")
                  }
                  gameControllerDeviceIds.add(deviceId)
                }
              }
            }

            override fun onInputDeviceRemoved(deviceId: Int) {
              logger.debug {
                "Game controller disconnected" with
                    mapOf("deviceId" to deviceId, "action" to "removed")
              }
              gameControllerDeviceIds.remove(deviceId)
            }
          }
      val mgr = inputManager
      val listener = inputDeviceListener
      if (listener != null && mgr != null) {
        // A null handler means callbacks run on the calling thread's looper, here the main thread.
        mgr.registerInputDeviceListener(listener, null)
        // Devices connected before registration get no added callback, so record them now.
        android.view.InputDevice.getDeviceIds().forEach { listener.onInputDeviceAdded(it) }
      } else {
        logger.error { "InputManager unavailable - game controller input will not work" }
      }

      spatial.create()
      // These lambdas read state when called, not now. getDataModel follows whatever spatial holds
      // at call time.
      EntityContext.getDataModel = { getDataModel() }
      EntityContext.getComponentManager = { componentManager }
      EntityContext.getSystemManager = { systemManager }
      EntityContext.getBaseHref = { baseHref?.let { android.net.Uri.parse(it) } ?: android.net.Uri.EMPTY }
      // Feature extensions are deduplicated among themselves. The activity's own list is appended
      // afterwards and is not checked against them.
      spatial.init(
          this,
          false,
          1f,
          featureManager.features.flatMap { it.registerRequiredOpenXRExtensions() }.distinct() +
              registerRequiredOpenXRExtensions(),
      )
      SceneAudioAsset.spatialInterface = spatial
      // The scene is associated before features are created, so feature onCreate can rely on it.
      systemManager.associateScene(scene)
      featureManager.onCreate(
          componentManager,
          systemManager,
          savedInstanceState,
      )
    } catch (err: Throwable) {
      // Undoes the acquire when any later setup step throws. The error is still rethrown, so
      // creation fails.
      VrActivityProcessGuard.release(this)
      throw err
    }
  }

  /**
   * Override to specify features to register.
   *
   * @return List of features to register
   */
  public open fun registerFeatures(): List<SpatialFeature> {
    return emptyList()
  }

  /**
   * Registers system features for the activity. These features are automatically set up during the
   * onCreate lifecycle method of the activity. Override this method to provide custom features.
   *
   * @return A list of [SpatialFeature] instances to be registered.
   */
  public open fun registerSystemFeatures(): List<SpatialFeature> {
    return emptyList()
  }

  /**
   * Loads the specified native library by name.
   *
   * @param lib The name of the library to load.
   */
  public open fun loadLibrary(lib: String) {
    System.loadLibrary(lib)
  }

  /**
   * Returns the list of OpenXR extensions required by this activity.
   *
   * @return A list of OpenXR extension names required for the activity.
   */
  public open fun registerRequiredOpenXRExtensions(): List<String> {
    return emptyList()
  }

  /** Called when the activity resumes. Triggers scene ready on first resume. */
  @CallSuper
  public override fun onResume() {
    logger.info {
      "onResume" with
          mapOf(
              "activity" to javaClass.simpleName,
              "isFinishing" to isFinishing,
              "hasReadied" to hasReadied)
    }
    super.onResume()
    // onSceneReady runs on the first resume only. If it throws, hasReadied stays false and it runs
    // again on the next resume.
    if (!hasReadied) {
      onSceneReady()
      hasReadied = true
    }
    resumed = true
    scene.setAudioFocused(true)
    featureManager.onResume()
    // Guards against a second pending callback when the loop is already running.
    if (!frameCallbackPosted) {
      frameCallbackPosted = true
      Choreographer.getInstance().postFrameCallback(this)
    }
  }

  /**
   * Called once when the scene is ready. Records a "SCENE_READY" span. Subclasses can override
   * this method to perform actions specific to when the scene is ready.
   */
  @CallSuper
  public open fun onSceneReady() {
    val attrs = mapOf("activity" to this::class.java.simpleName)
    SpatialLogger.execStart("SCENE_READY", attrs)
    featureManager.onSceneReady()
    SpatialLogger.execFinish("SCENE_READY", attrs)
  }

  /**
   * Called every frame when scene updates. Override to add custom per-frame logic. This is only
   * invoked while the activity is resumed.
   */
  public open fun onSceneTick() {
    // Override in subclass if needed
  }

  /**
   * Called when the Head-Mounted Display is unmounted. Override to handle HMD unmounting events.
   */
  public open fun onHMDUnmounted() {
    logger.info {
      "HMD unmounted - user removed headset" with
          mapOf("activity" to javaClass.simpleName, "isFinishing" to isFinishing)
    }
  }

  /**
   * Called when the Head-Mounted Display is mounted.
   *
   * Override to handle HMD mounting events.
   */
  public open fun onHMDMounted() {
    logger.info {
      "HMD mounted - user wearing headset" with
          mapOf("activity" to javaClass.simpleName, "isFinishing" to isFinishing)
    }
    // Override in subclass
  }

  /**
   * Called when the system recenters the user's view.
   *
   * @param isUserInitiated true for long-press recenter, false for auto-recenter
   */
  public open fun onRecenter(isUserInitiated: Boolean) {
    logger.info {
      "Recenter event" with
          mapOf(
              "activity" to javaClass.simpleName,
              "isUserInitiated" to isUserInitiated,
              "isFinishing" to isFinishing)
    }
    // Override in subclass if needed
  }

  /**
   * Called when an OpenXR session state change occurs.
   *
   * @param state the new state of the OpenXR session
   */
  public open fun onSessionStateChanged(state: SessionState) {
    logger.info {
      "OpenXR session state changed" with
          mapOf(
              "newState" to state.name,
              "previousState" to sessionState.name,
              "activity" to javaClass.simpleName,
              "isFinishing" to isFinishing)
    }
    // Assigned after logging so the log still reports the previous state.
    sessionState = state
  }

  /**
   * Updates the spatial base href.
   *
   * @param baseHref The new spatial base href.
   */
  public open fun setBaseHref(baseHref: String) {
    this.baseHref = baseHref
  }

  /** Called when shutting down the spatial session. Handle cleanup operations here. */
  public open fun onSpatialShutdown() {
    logger.info {
      "Spatial shutdown initiated" with
          mapOf("activity" to javaClass.simpleName, "isFinishing" to isFinishing)
    }
  }

  /**
   * Override to specify a custom render configuration.
   * If not overridden, returns a default configuration with 1.0f scaling factor.
   *
   * @return RenderConfiguration specifying rendering parameters.
   */
  public open fun renderConfiguration(): RenderConfiguration {
    return RenderConfiguration(1.0f)
  }

  /** Override to indicate this scene uses volumes. */
  public open fun useVolumes(): Boolean {
    return false
  }

  /** Releases the VR resources once; later calls do nothing. */
  private fun destroyVrResources() {
    // destroyVrResources is reachable from onPause, onStop and onDestroy. Only the first call made
    // while finishing, or the one from onDestroy, does the work.
    if (!destroyed) {
      destroyed = true
      logger.info {
        "Destroying VR resources" with
            mapOf("isFinishing" to isFinishing, "activity" to javaClass.simpleName)
      }
      // Teardown runs in this order: the activity hook, then features, then systems, and the
      // native session and data model last.
      onSpatialShutdown()
      featureManager.onSpatialShutdown()
      systemManager.destroy()
      try {
        spatial.destroy()
        spatial.dataModel.destroy()
      } finally {
        // Released even if native teardown throws, so the guard is never left held.
        VrActivityProcessGuard.release(this)
      }
    }
  }

  /**
   * Finds and returns a feature of the specified type from the feature manager. Throws an exception
   * if the feature is not found.
   */
  public inline fun <reified T : SpatialFeature> findFeature(): T {
    return findFeature(T::class)
  }

  /** Attempts to find and return a feature of the specified type. Returns null if not found. */
  public inline fun <reified T : SpatialFeature> tryFindFeature(): T? {
    return tryFindFeature(T::class)
  }

  /**
   * Finds and returns a feature of the given class from the feature manager. Throws an exception
   * if the feature is not found.
   */
  public fun <T : SpatialFeature> findFeature(featureClass: KClass<T>): T {
    return featureManager.findFeature(featureClass)
  }

  /** Attempts to find and return a feature of the given class. Returns null if not found. */
  public fun <T : SpatialFeature> tryFindFeature(featureClass: KClass<T>): T? {
    return featureManager.tryFindFeature(featureClass)
  }

  /** Returns the component manager used by this scene. */
  public fun getComponentManager(): ComponentManager {
    return componentManager
  }

  /** Returns the data model which holds all entities in the scene */
  public fun getDataModel(): DataModel {
    return spatial.dataModel
  }

  /** Returns the scene used for this session. */
  public fun getSceneObject(): Scene {
    return scene
  }

  /** Returns the spatial interface of this activity. */
  public fun getSpatial(): SpatialInterface {
    return spatial
  }

  /** Replaces the spatial interface of this activity. */
  public fun setSpatial(value: SpatialInterface) {
    // The scene and spatialContext keep the instance they were built with at construction.
    spatial = value
  }

  /** The spatial interface of this activity, as subclasses name it. */
  public val spatialInterface: SpatialInterface
    get() = spatial

  /** The spatial context of this activity, as subclasses name it. */
  public val spatialInterfaceContext: SpatialContext
    get() = spatialContext

  /** Returns the device IDs of the currently connected game controllers. */
  public fun getGameControllerDeviceIds(): Set<Int> {
    // Returns the backing set itself, which keeps changing as devices connect and disconnect.
    return gameControllerDeviceIds
  }

  @CallSuper
  @Suppress("DEPRECATION")
  public override fun onPause() {
    logger.info {
      "onPause" with
          mapOf(
              "activity" to javaClass.simpleName,
              "isFinishing" to isFinishing,
              "isChangingConfigurations" to isChangingConfigurations,
              "audioPauseMode" to AudioPauseMode.ACTIVITY_FOCUS.name)
    }

    super.onPause()
    resumed = false
    scene.setAudioFocused(false)
    // Once resources are destroyed, feature lifecycle callbacks are no longer delivered.
    if (!destroyed) featureManager.onPauseActivity()
    if (isFinishing) {
      destroyVrResources()
    }
  }

  @CallSuper
  @Suppress("DEPRECATION")
  public override fun onStop() {
    logger.info {
      "onStop" with mapOf("isFinishing" to isFinishing, "activity" to this::class.java.simpleName)
    }
    super.onStop()
    if (!destroyed) featureManager.onStopActivity()
    if (isFinishing) {
      destroyVrResources()
    }
  }

  public override fun onDestroy() {
    logger.info {
      "onDestroy" with
          mapOf(
              "activity" to javaClass.simpleName,
              "isFinishing" to isFinishing,
              "wasDestroyed" to destroyed)
    }
    if (!destroyed) featureManager.onDestroy()
    destroyVrResources()
    inputDeviceListener?.let { inputManager?.unregisterInputDeviceListener(it) }
    super.onDestroy()
  }

  public override fun onStart() {
    logger.info {
      "onStart" with
          mapOf(
              "activity" to javaClass.simpleName,
              "isFinishing" to isFinishing,
              "isChangingConfigurations" to isChangingConfigurations)
    }
    super.onStart()
    featureManager.onStart()
  }

  /** Called after onResume. */
  @CallSuper
  public override fun onPostResume() {
    logger.info {
      "onPostResume" with mapOf("isFinishing" to isFinishing, "activity" to this::class.java.simpleName)
    }
    super.onPostResume()
    // Systems are re-sorted on every resume, not only the first.
    systemManager.sortSystems()

    SpatialLogger.execFinish("ACTIVITY_CREATE", mapOf("activity" to this::class.java.simpleName))
  }

  /** Called when the VR session is entering immersive mode. */
  public open fun onVRReady() {
    // Keeps doFrame scheduling frames while in VR even when the activity is not resumed.
    vrActive = true
    val activityName = this::class.java.simpleName
    SpatialLogger.execFinish("VR_READY", mapOf("activity" to activityName))
    logger.info {
      "VR session ready - entering immersive mode" with
          mapOf("isFinishing" to isFinishing, "activity" to activityName)
    }
    featureManager.onVRReady()
  }

  /** Called when the VR session is pausing out of immersive mode. */
  public open fun onVRPause() {
    logger.info {
      "VR session paused - exiting immersive mode" with
          mapOf("activity" to javaClass.simpleName, "isFinishing" to isFinishing)
    }
    featureManager.onVRPause()
    // Starts the one-second grace period during which doFrame keeps scheduling frames after
    // leaving VR.
    lastVrPauseTimeMillis = System.currentTimeMillis()
    vrActive = false
  }

  override fun doFrame(frameTimeNanos: Long) {
    TraceUtils.beginSection("doFrame")
    try {
      // Returning here skips the re-post below, so the frame loop ends for good once finishing or
      // destroyed. frameCallbackPosted also stays true, so onResume will not post again.
      if (isFinishing || destroyed) {
        return
      }
      // Cleared before any re-post so that the scheduling check at the end of this method can post
      // again.
      frameCallbackPosted = false
      // Frame budget in milliseconds. At a display rate of 72 this is about 13.89 ms; at 90 it is
      // about 11.11 ms.
      val targetFrameInterval = 1000f / scene.confirmedFrameRate
      if (lastFrameTimeNanos != 0L) {
        val deltaTimeNanos = frameTimeNanos - lastFrameTimeNanos
        val deltaTimeMillis = deltaTimeNanos / 1000000f
        accumulatedFrameTime += deltaTimeMillis
      } else {
        // On the first frame there is no previous timestamp, so the accumulator starts at one full
        // interval and the first callback always ticks.
        accumulatedFrameTime = targetFrameInterval
      }
      lastFrameTimeNanos = frameTimeNanos
      // Throttle to target frame rate (with tolerance for timing jitter)
      if (accumulatedFrameTime >= targetFrameInterval * 0.99f) {
        TraceUtils.beginSection("execute")
        try {
          if (resumed) {
            TraceUtils.beginSection("onSceneTick")
            try {
              onSceneTick()
            } finally {
              TraceUtils.endSection()
            }
          }
          // The runtime ticks even while paused, during the one-second grace after a VR pause.
          // Only onSceneTick is skipped when not resumed.
          spatial.tick(resumed)
          // Keeps only the leftover past a whole interval, so timing drift carries into the next
          // frame. For example, 20 ms accumulated at 13.89 ms leaves about 6.11 ms. If several
          // intervals have passed, they collapse into this single tick.
          accumulatedFrameTime %= targetFrameInterval
        } finally {
          TraceUtils.endSection()
        }
      }
    } finally {
      TraceUtils.endSection()
    }

    // Stop scheduling frames once neither resumed nor in VR for at least a second.
    if (!resumed && !vrActive && System.currentTimeMillis() - lastVrPauseTimeMillis >= 1000) {
      // No callback is posted on this path, and frameCallbackPosted stays false, so the next
      // onResume restarts the loop. While lastVrPauseTimeMillis is still 0, the elapsed time is
      // huge and scheduling stops as soon as the activity is neither resumed nor in VR.
      logger.debug {
        "Frame scheduling paused" with
            mapOf(
                "isResumed" to resumed,
                "isVrActive" to vrActive,
                "msSinceVrPause" to (System.currentTimeMillis() - lastVrPauseTimeMillis))
      }
    } else if (!frameCallbackPosted) {
      frameCallbackPosted = true
      Choreographer.getInstance().postFrameCallback(this)
    }
  }

  /**
   * Pins a game controller so it receives raw [MotionEvent] and [KeyEvent] callbacks directly via
   * [handler].
   *
   * @param deviceId The [android.view.InputDevice.deviceId] to pin. Must be a currently-connected
   *   game controller — pinning an unknown device ID is silently ignored.
   * @param handler Callback receiving motion and key events for this specific device. At least one
   *   of the two parameters is non-null per call.
   */
  public fun pinGameController(
      deviceId: Int,
      handler: (motion: android.view.MotionEvent?, key: android.view.KeyEvent?) -> Unit,
  ) {
    // Unknown IDs are dropped without error. Pinning the same ID again replaces the earlier
    // handler.
    if (gameControllerDeviceIds.contains(deviceId)) {
      gameControllerHandlers[deviceId] = handler
    }
  }

  /**
   * Unpins a previously pinned game controller. No further [handler] calls will be made for it.
   *
   * @param deviceId The [android.view.InputDevice.deviceId] to unpin.
   */
  public fun unpinGameController(deviceId: Int) {
    // Handlers are removed only here. A device disconnect clears its ID from the set but leaves
    // its handler in the map.
    gameControllerHandlers.remove(deviceId)
  }

  /**
   * Handles game controller motion events.
   *
   * Events from a known game controller go to the handler pinned for it, if any, and are consumed.
   * Events from other devices go to the superclass so Android's normal routing continues.
   */
  override fun dispatchGenericMotionEvent(ev: android.view.MotionEvent): Boolean {
    // Events from known controllers are always consumed, even with no handler pinned, so they
    // never reach normal routing.
    if (!gameControllerDeviceIds.contains(ev.deviceId)) return super.dispatchGenericMotionEvent(ev)
    gameControllerHandlers[ev.deviceId]?.invoke(ev, null)
    return true
  }

  /**
   * Handles game controller key events.
   *
   * Events from a known game controller go to the handler pinned for it, if any, and are consumed.
   * Events from other devices go to the superclass so Android's normal routing continues.
   */
  override fun dispatchKeyEvent(event: android.view.KeyEvent): Boolean {
    if (!gameControllerDeviceIds.contains(event.deviceId)) return super.dispatchKeyEvent(event)
    gameControllerHandlers[event.deviceId]?.invoke(null, event)
    return true
  }

  /** Internal callback from runtime for session state change. Dispatches to [onSessionStateChanged]. */
  public open fun internalOnSessionStateChanged(state: Int) {
    onSessionStateChanged(SessionState.fromValue(state))
  }

  /**
   * Runs a runnable on the main thread. If already on main, executes directly; otherwise posts to
   * a main handler.
   *
   * @param runnable The runnable to run
   */
  public fun runOnMainThread(runnable: Runnable) {
    // On the main thread the runnable runs synchronously before this returns. Otherwise it runs
    // later and a new Handler is created per call.
    if (Looper.getMainLooper().thread == Thread.currentThread()) {
      runnable.run()
    } else {
      Handler(Looper.getMainLooper()).post(runnable)
    }
  }
}
