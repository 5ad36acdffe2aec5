/*
 * Hosts a spatial runtime inside an Android Service instead of an activity. onCreate loads the
 * native library, initializes the spatial interface, installs EntityContext providers and ties the
 * system manager to the scene. Each bind or rebind runs handleResume, which fires onSceneReady
 * once and starts a Choreographer frame loop. doFrame paces ticks to the scene's display rate and
 * calls onSceneTick only while a client is bound. The feature manager receives every lifecycle
 * step and may supply the binder, unbind result or start mode.
 */
package com.meta.spatial.runtime

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.Choreographer
import com.meta.spatial.core.ComponentManager
import com.meta.spatial.core.DataModel
import com.meta.spatial.core.EntityContext
import com.meta.spatial.core.FeatureManager
import com.meta.spatial.core.SpatialContext
import com.meta.spatial.core.SpatialFeature
import com.meta.spatial.core.SpatialInterface
import com.meta.spatial.core.SpatialLogger
import com.meta.spatial.core.SystemManager
import kotlin.reflect.KClass

open class VrService() : Service(), Choreographer.FrameCallback {

  /**
   * Read at call time by getDataModel, tick and teardown; scene and spatialContext keep the
   * instance they were built with.
   */
  private var spatial = SpatialInterface()

  private val spatialContext =
      SpatialContext(
          this,
          spatial,
      )

  private val scene = Scene(spatial)

  private val componentManager = ComponentManager()
  private val systemManager = SystemManager()
  /**
   * Built during construction, so the open register methods run before a subclass's own fields are
   * initialized.
   */
  private val featureManager = FeatureManager(registerFeatures() + registerSystemFeatures())

  /**
   * Null until setBaseHref; the EntityContext provider reads it lazily, so later values are seen.
   */
  private var baseHref: String? = null

  /**
   * Fallback returned from onBind when no feature supplies a binder.
   */
  private val binder: IBinder = Binder()

  /**
   * Once true, doFrame returns without ticking or re-posting, which ends the frame loop.
   */
  private var destroyed = false
  /**
   * Guards against posting a second frame callback while one is pending.
   */
  private var frameScheduled = false
  /**
   * Zero means no frame has run yet.
   */
  private var lastFrameTimeNanos = 0L
  /**
   * Milliseconds elapsed since the last tick, carried across frames.
   */
  private var frameTimeAccumulator = 0f
  /**
   * Keeps onSceneReady to one call across repeated binds.
   */
  private var sceneReady = false
  /**
   * Set by bind or rebind and cleared by unbind; gates onSceneTick and is passed to spatial.tick.
   */
  private var resumed = false

  fun getSpatialContext(): SpatialContext {
    return spatialContext
  }

  fun getSpatial(): SpatialInterface {
    return spatial
  }

  fun setSpatial(si: SpatialInterface) {
    spatial = si
  }

  open fun setBaseHref(baseHref: String) {
    this.baseHref = baseHref
  }

  fun getDataModel(): DataModel {
    return spatial.getDataModel()
  }

  fun getComponentManager(): ComponentManager {
    return componentManager
  }

  fun getSystemManager(): SystemManager {
    return systemManager
  }

  fun getScene(): Scene {
    return scene
  }

  fun getSceneObject(): Scene {
    return scene
  }

  // Called on every tick while the service is resumed; override to update the scene
  open fun onSceneTick() {}

  /**
   * Called once, from the first handleResume; overrides should call super so features are
   * notified.
   */
  open fun onSceneReady() {
    featureManager.onSceneReady()
  }

  open fun onSessionStateChanged(state: SessionState) {
    logger.info({ "OpenXR session state changed" }, "state" to state.name)
  }

  open fun onHMDMounted() {
    logger.info({ "HMD mounted" })
  }

  open fun onHMDUnmounted() {
    logger.info({ "HMD unmounted" })
  }

  open fun onVRReady() {
    logger.info({ "VR session ready" })
    featureManager.onVRReady()
  }

  open fun onVRPause() {
    logger.info({ "VR session paused" })
    featureManager.onVRPause()
  }

  open fun onRecenter(isUserInitiated: Boolean) {
    logger.info({ "Recenter event" }, "isUserInitiated" to isUserInitiated)
  }

  open fun registerFeatures(): List<SpatialFeature> {
    return emptyList<SpatialFeature>()
  }

  open fun registerSystemFeatures(): List<SpatialFeature> {
    return emptyList<SpatialFeature>()
  }

  inline fun <reified T : SpatialFeature> findFeature(): T {
    return findFeature(T::class)
  }

  inline fun <reified T : SpatialFeature> tryFindFeature(): T? {
    return tryFindFeature(T::class)
  }

  /**
   * Declared to throw; tryFindFeature is the nullable form.
   */
  @Throws(Exception::class)
  fun <T : SpatialFeature> findFeature(featureClass: KClass<T>): T {
    return featureManager.findFeature(featureClass)
  }

  fun <T : SpatialFeature> tryFindFeature(featureClass: KClass<T>): T? {
    return featureManager.tryFindFeature(featureClass)
  }

  override fun onCreate() {
    logger.info({ "onCreate" })
    // Loaded before any spatial call below.
    System.loadLibrary("MetaSpatialSDK")

    // Features get this hook before the base Service's onCreate runs.
    featureManager.preRuntimeOnCreate(null)
    super.onCreate()

    spatial.create()
    // init the data model
    EntityContext.setGetDataModel({ getDataModel() })
    // Providers are lambdas, so they return the values current when called.
    EntityContext.setGetComponentManager({ getComponentManager() })
    EntityContext.setGetSystemManager({ getSystemManager() })
    EntityContext.setGetBaseHref({ baseHref })

    spatial.init(this, true, 1.0f, emptyList())

    // Gives audio assets a static handle to this interface.
    SceneAudioAsset.spatialInterface = spatial

    systemManager.associateScene(scene)

    featureManager.onCreate(componentManager, systemManager, null)
  }

  /**
   * Resumes before handing back the binder, so ticking with resumed set starts on the first bind.
   */
  override fun onBind(intent: Intent): IBinder {
    handleResume()
    return featureManager.finishRuntimeOnBind(intent) ?: binder
  }

  /**
   * Shared by onBind and onRebind; systems are re-sorted on every resume.
   */
  private fun handleResume() {
    logger.info({ "onResume" }, "hasReadied" to sceneReady)
    if (!sceneReady) {
      onSceneReady()
      sceneReady = true
    }
    if (!frameScheduled) {
      frameScheduled = true
      Choreographer.getInstance().postFrameCallback(this)
    }
    resumed = true
    featureManager.onResume()
    systemManager.sortSystems()
  }

  /**
   * Only clears resumed; the frame loop keeps running and calls spatial.tick(false) while unbound.
   */
  override fun onUnbind(intent: Intent): Boolean {
    logger.info({ "onUnbind" })
    resumed = false
    val defaultResult = super.onUnbind(intent)
    return featureManager.finishRuntimeOnUnbind(intent) ?: defaultResult
  }

  override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
    // Falls back to START_STICKY when no feature decides.
    return this.featureManager.onStartCommand(intent, flags, startId) ?: START_STICKY
  }

  override fun onRebind(intent: Intent) {
    handleResume()
    featureManager.finishRuntimeOnRebind(intent)
  }

  /**
   * At displayRate 72 the period is about 13.89 ms; on a 120 Hz vsync (8.33 ms) the first frame
   * ticks at once, the next skips (8.33 < 13.75), and the third ticks at 16.67 ms, leaving 2.78
   * ms.
   */
  override fun doFrame(frameTimeNanos: Long) {
    if (destroyed) {
      return
    }
    frameScheduled = false
    val expectedFrameTimeMs = 1000f / scene.displayRate
    if (lastFrameTimeNanos != 0L) {
      frameTimeAccumulator += (frameTimeNanos - lastFrameTimeNanos) / 1_000_000f
    } else {
      // Primes the first frame to tick immediately.
      frameTimeAccumulator = expectedFrameTimeMs
    }
    lastFrameTimeNanos = frameTimeNanos

    // We add a tolerance in order to prevent a frame drop if there is some jitter
    if (frameTimeAccumulator >= expectedFrameTimeMs * 0.99f) {
      if (resumed) {
        onSceneTick()
      }

      spatial.tick(resumed)

      // The remainder keeps phase, and whole extra periods are dropped, so a long stall yields one
      // tick, not a burst.
      frameTimeAccumulator %= expectedFrameTimeMs
    }
    if (!frameScheduled) {
      frameScheduled = true
      Choreographer.getInstance().postFrameCallback(this)
    }
  }

  /**
   * destroyed is set first, so a callback already posted returns without touching the torn-down
   * runtime.
   */
  override fun onDestroy() {
    logger.info({ "onDestroy" })
    destroyed = true
    featureManager.onDestroy()
    systemManager.destroy()
    spatial.destroy()
    spatial.getDataModel().destroy()
    super.onDestroy()
  }

  /**
   * Runs inline on the main thread; otherwise posts through a new main-looper Handler.
   */
  fun runOnMainThread(runnable: Runnable) {
    if (Looper.getMainLooper().thread == Thread.currentThread()) {
      runnable.run()
      return
    }
    Handler(Looper.getMainLooper()).post(runnable)
  }

  companion object {
    private val logger: SpatialLogger.ScopedLogger =
        SpatialLogger.ScopedLogger(SpatialLogger.Category.LIFECYCLE, "VrService")
  }
}
