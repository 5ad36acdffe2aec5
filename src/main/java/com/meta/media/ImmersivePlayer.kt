/*
 * Hosts immersive media playback in a spatial scene. onCreate builds the logger and the
 * MediaPlayerManager, handing it the callback lambdas declared below. handleIntent then reads the
 * launch URI, and routeUri hands it to a media manager, keeping the current one or replacing it.
 * Lifecycle and headset mount events go through handleAppState to pause or resume playback, and
 * intentChanged skips one resume after a new URI arrives. onSceneReady completes sceneFuture,
 * which the controls created in init receive. Each scene tick eases currentScale toward the
 * targetScale set by control visibility and relights the scene.
 */
package com.meta.media

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Log
import app.support.ClassNames
import app.support.DeeplinkMediaManager
import app.support.DeviceConfigClient
import app.support.DeviceConfigProvider
import app.support.JsonCodec
import app.support.JsonConfig
import app.support.JsonFormat
import app.support.MathHelpers
import app.support.NumberHelpers
import app.support.PlayerEventListener
import app.support.ThemeHelper
import com.meta.spatial.androidcontrols.AndroidControlsFeature
import com.meta.spatial.core.Entity
import com.meta.spatial.core.Lut
import com.meta.spatial.core.SpatialFeature
import com.meta.spatial.core.Vector3
import com.meta.spatial.media.GenericMediaManager
import com.meta.spatial.media.IMediaManager
import com.meta.spatial.media.ImagePlayer
import com.meta.spatial.media.MediaControlsManager
import com.meta.spatial.media.MediaItem
import com.meta.spatial.media.MediaPlayerManager
import com.meta.spatial.media.PanoPlayer
import com.meta.spatial.media.SpatialMediaLogger
import com.meta.spatial.media.Utils
import com.meta.spatial.runtime.PanelSceneObject
import com.meta.spatial.runtime.Scene
import com.meta.spatial.spatialaudio.SpatialAudioFeature
import com.meta.spatial.toolkit.AppSystemActivity
import com.meta.spatial.toolkit.PanelCreator
import com.meta.spatial.toolkit.Transform
import com.meta.spatial.vr.LocomotionControls
import com.meta.spatial.vr.VRFeature
import com.meta.spatial.vr.VrInputSystemType
import java.lang.ref.WeakReference
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class ImmersivePlayer : AppSystemActivity() {

  lateinit var logger: SpatialMediaLogger

  lateinit var mediaPlayerManager: MediaPlayerManager

  /**
   * Stays null until the first "media" URI. routeUri keeps it when it already has the needed type;
   * otherwise it resets it and replaces it with a GenericMediaManager or a DeeplinkMediaManager.
   */
  var mediaManager: IMediaManager? = null

  lateinit var deviceConfigClient: DeviceConfigClient

  /**
   * True when the latest URI differs from the previous one. onResume then skips resuming playback,
   * and the next headset mount clears the flag instead of resuming.
   */
  var intentChanged: Boolean = false

  /**
   * Completed in onSceneReady and passed to MediaControlsManager.create in init, so the controls
   * can get the scene once it exists.
   */
  val sceneFuture = CompletableFuture<Scene>()

  var currentUri: String = ""

  /**
   * These three are set from the callback_* query parameters in handleIntent and are empty when a
   * parameter is absent. The controls callback in init launches an activity only when
   * callbackActivity is non-empty.
   */
  var callbackActivity: String = ""

  var callbackData: String = ""

  var callbackUri: String = ""

  /**
   * onControlsVisible sets targetScale to 1 or 0.5. onSceneTick moves currentScale toward it, and
   * updateLighting turns currentScale into light and passthrough LUT values.
   */
  var targetScale = 1f
  var currentScale = 1f

  val spatialAudioFeature = SpatialAudioFeature()

  override fun registerFeatures(): List<SpatialFeature> {
    val locomotionControls = LocomotionControls.LeftAndRight
    val inputSystemType = VrInputSystemType.SIMPLE_CONTROLLER
    return listOf(
        AndroidControlsFeature(this),
        VRFeature(this, locomotionControls, true, inputSystemType),
        spatialAudioFeature,
    )
  }

  /**
   * Each branch keeps the current manager when it already has the needed type. Otherwise it resets
   * the old manager, if there is one, and puts a new one in its place before passing on the URI.
   */
  fun routeUri(uri: Uri, activity: ImmersivePlayer) {
    // These locals shadow the fields of the same name. They go only to the controls referrer and
    // come from different query parameters than the fields set in handleIntent.
    val callbackActivity = uri.getQueryParameter("embedded_activity_classname")
    val callbackData = uri.getQueryParameter("embedded_activity_deeplink_uri")
    val referrer = activity.referrer

    MediaControlsManager.use {
      it.setReferrer(
          pkg = referrer,
          callbackActivity = callbackActivity,
          callbackData = callbackData,
          isEmbedded = true)
    }

    when {
      // The "item" check comes first, so a URI carrying both "item" and "url" is handled as an
      // item.
      uri.queryParameterNames.contains("item") -> {
        (activity.mediaManager as? GenericMediaManager)?.handleDeeplinkUri(uri)
            ?: activity.mediaManager.apply {
                this?.reset()
                activity.mediaManager =
                    GenericMediaManager(
                        activity.scene, activity, activity.logger, activity.mediaPlayerManager)
                // The !! cannot fail, because the manager was assigned on the line above.
                activity.mediaManager!!.handleDeeplinkUri(uri)
              }
      }
      uri.queryParameterNames.contains("url") -> {
        // The !! relies on this branch being entered only when "url" is among the parameter names.
        val url = uri.getQueryParameter("url")!!
        // Builds a MediaItem with only the type "VIDEO" and the url set; every other field is
        // null.
        val item =
            MediaItem(
                null,
                "VIDEO",
                null,
                url,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null)
        val itemJson =
            JsonCodec.create(JsonFormat.DEFAULT, JsonConfig.SETTINGS)
                .encode(item, MediaItem.serializer())
        // Re-encodes the item under an "item" parameter, so GenericMediaManager receives the same
        // URI shape as in the "item" branch.
        val reformattedUri =
            Uri.Builder()
                .scheme("immersiveplayer")
                .authority("media")
                .appendQueryParameter("item", itemJson)
                .build()
        (activity.mediaManager as? GenericMediaManager)?.handleDeeplinkUri(reformattedUri)
            ?: activity.mediaManager.apply {
                this?.reset()
                activity.mediaManager =
                    GenericMediaManager(
                        activity.scene, activity, activity.logger, activity.mediaPlayerManager)
                activity.mediaManager!!.handleDeeplinkUri(reformattedUri)
              }
      }
      else -> {
        (activity.mediaManager as? DeeplinkMediaManager)?.handleDeeplinkUri(uri)
            ?: activity.mediaManager.apply {
                this?.reset()
                activity.mediaManager =
                    DeeplinkMediaManager(activity, activity.mediaPlayerManager, activity.logger)
                activity.mediaManager!!.handleDeeplinkUri(uri)
              }
      }
    }
  }

  /**
   * Wraps the id and the entity factory in a PanelCreator and registers it. This is shared with
   * MediaPlayerManager and MediaControlsManager.
   */
  val panelCreator: (Int, (Entity) -> PanelSceneObject) -> Unit = { id, creator ->
    registerPanel(PanelCreator(id, creator))
  }

  /**
   * handleIntent runs last because routeUri uses logger and mediaPlayerManager, which must already
   * be assigned.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    ThemeHelper.applyTheme(this)

    val sc = spatialContext

    logger =
        SpatialMediaLogger(sc).apply {
          referrer =
              this@ImmersivePlayer.referrer.toString().let {
                if (it.startsWith("android-app://")) it.substring(14) else it
              }
        }
    deviceConfigClient = DeviceConfigProvider.get(this)
    val eps = deviceConfigClient.isEnabled("oculus_tv:hmp_enable_eps_gk")
    // Static handles, set on every onCreate. Reading them earlier throws, because they are
    // lateinit.
    instanceRef = WeakReference(this)
    appContext = sc

    mediaPlayerManager =
        MediaPlayerManager(
            systemManager,
            sc,
            scene,
            logger,
            panelCreator,
            onVolumeChanged,
            mainThreadPoster,
            onControlsVisible,
            onPlayerExit,
            onPlayerLoaded,
            eps,
            PlayerEventListener(this),
        )

    handleIntent(intent)
  }

  override fun onRecenter(isUserInitiated: Boolean) {
    super.onRecenter(isUserInitiated)
    mediaPlayerManager.recenterPlayer()
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    logger.referrer =
        referrer.toString().let { if (it.startsWith("android-app://")) it.substring(14) else it }
    handleIntent(intent)
  }

  /**
   * super is not called, so the back button never finishes this activity.
   */
  override fun onBackPressed() {
    // No-op
  }

  /**
   * Recomputes the ambient light, sun color and passthrough LUT from currentScale. The sun color
   * ranges between minScale and maxScale.
   */
  private fun updateLighting() {
    val lutLerp = MathHelpers.interpolate(1f, 0.25f, currentScale)
    val lerpMin = MathHelpers.interpolate(0.5f, 0.1f, currentScale)
    scene.setLightingEnvironment(
        ambientColor = Vector3(lerpMin),
        sunColor = Utils.lerp(minScale, maxScale, currentScale),
        sunDirection = Vector3(0f, 1f, 0f).normalize(),
        environmentIntensity = 1f,
    )
    scene.setPassthroughLUT(Lut.fromScale(Vector3(lutLerp)))
  }

  /**
   * An "intent_cmd" extra takes precedence over the intent data. If the intent is null or neither
   * source yields a URI, the method returns without changing any state.
   */
  private fun handleIntent(intent: Intent?) {
    var uri =
        intent?.run {
          if (hasExtra("intent_cmd")) {
            Uri.parse(getStringExtra("intent_cmd"))
          } else {
            data
          }
        } ?: return

    // The comparison is done before currentUri is overwritten, so it measures against the previous
    // URI.
    intentChanged = uri.toString() != currentUri

    currentUri = uri.toString()

    callbackActivity = uri.getQueryParameter("callback_activity").orEmpty()
    callbackData = uri.getQueryParameter("callback_data").orEmpty()
    callbackUri = uri.getQueryParameter("callback_uri").orEmpty()

    // Any path other than "convert" or "media" throws IllegalArgumentException, and the exception
    // propagates out of onCreate or onNewIntent.
    when (uri.path) {
      "convert" ->
          CoroutineScope(Dispatchers.IO).launch { withContext(Dispatchers.Default) {} }
      "media" -> {
        routeUri(uri, this@ImmersivePlayer)
      }
      else -> {
        throw IllegalArgumentException("Unsupported URI : ${uri}")
      }
    }
  }

  override fun onResume() {
    super.onResume()

    updateLighting()
    // After a new URI, the resume is skipped so that playback started by the routing is not
    // resumed a second time here.
    if (!intentChanged) {
      handleAppState(false, true)
    }
  }

  override fun onPause() {
    super.onPause()
    handleAppState(true, true)
  }

  /**
   * The first mount after a new URI only clears the flag. Later mounts resume playback with
   * focused set to false.
   */
  override fun onHMDMounted() {
    super.onHMDMounted()
    if (intentChanged) {
      intentChanged = false
    } else {
      handleAppState(false, false)
    }
  }

  override fun onHMDUnmounted() {
    super.onHMDUnmounted()
    handleAppState(true, false)
  }

  /**
   * Pausing forwards to mediaPlayerManager and returns. Resuming first replays the current media
   * as an image when a DeeplinkMediaManager holds a PanoPlayer, then tells mediaPlayerManager to
   * resume.
   */
  private fun handleAppState(paused: Boolean, focused: Boolean) {
    if (paused) {
      mediaPlayerManager.onAppPaused(focused)
      return
    }

    (mediaManager as? DeeplinkMediaManager)?.let {
      val player = it.playerManager.player
      if (player is PanoPlayer) {
        it.currentMedia?.let { factory -> (player as ImagePlayer).play(factory.toImage(null)) }
      }
    }
    mediaPlayerManager.onAppResume(focused)
  }

  override fun onSceneReady() {
    super.onSceneReady()
    registerTestingIntentReceivers()
    scene.let {
      val initiallyPassthrough = it.isSystemPassthroughEnabled

      // The scene XML is inflated only when the system passthrough is off. Passthrough is then
      // left in whatever state it started in.
      if (!initiallyPassthrough) {
        inflateIntoDataModel(R.xml.scene)
      }

      it.enablePassthrough(initiallyPassthrough)

      it.setViewOrigin(0f, 0f, 0f, 0f)

      it.setLightingEnvironment(
          ambientColor = Vector3(0.5f),
          sunColor = Vector3(0f, 0f, 0f),
          sunDirection = Vector3(1f, 3f, 2f).normalize(),
          environmentIntensity = 1f,
      )
      Entity(2131361794).setComponent(Transform())

      // Completed last, so anything waiting on sceneFuture sees the scene after passthrough and
      // lighting are configured.
      sceneFuture.complete(it)
    }
  }

  override fun onSceneTick() {
    super.onSceneTick()

    // Once the two scales differ by less than 0.01, currentScale snaps to the target and the tick
    // returns without relighting. Lighting is therefore recomputed only while the scale is still
    // moving.
    if (NumberHelpers.difference(currentScale, targetScale) < 0.01f) {
      currentScale = targetScale
      return
    }

    // Blends with a factor of 0.05 on each tick, giving a gradual fade rather than a jump.
    currentScale = MathHelpers.interpolate(targetScale, currentScale, 0.05f)
    updateLighting()
  }

  override fun onSpatialShutdown() {
    // Registers a callback that kills the process once any activity of the application has been
    // post-destroyed.
    application.registerActivityLifecycleCallbacks(
        object : Application.ActivityLifecycleCallbacks {
          override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

          override fun onActivityStarted(activity: Activity) {}

          override fun onActivityResumed(activity: Activity) {}

          override fun onActivityPaused(activity: Activity) {}

          override fun onActivityStopped(activity: Activity) {}

          override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

          override fun onActivityDestroyed(activity: Activity) {}

          override fun onActivityPostDestroyed(activity: Activity) {
            Process.killProcess(Process.myPid())
          }
        })

    try {
      logger.logAppQuit()

      mediaManager?.reset()

      mediaPlayerManager.reset()

      // super.onSpatialShutdown runs inside the controls block, after the quit and now-playing
      // callbacks are cleared.
      MediaControlsManager.use { controls ->
        controls.setQuitCallback {}
        controls.setNowPlayingCallback(null)
        super.onSpatialShutdown()
      }
    } catch (t: Throwable) {
      Log.e(TAG, "Error destroying ImmersivePlayer", t)
      Process.killProcess(Process.myPid())
    }
  }

  /**
   * These lambdas are passed to MediaPlayerManager in onCreate. Volume changes are logged.
   */
  val onVolumeChanged: (Float) -> Unit = { volume: Float -> logger.logVolumeChange(volume) }
  /**
   * Visible controls target a scale of 1 and hidden controls a scale of 0.5, and onSceneTick eases
   * toward that target.
   */
  val onControlsVisible: (Boolean) -> Unit = { visible: Boolean ->
    targetScale = if (visible) 1f else 0.5f
  }
  /**
   * Sets currentScale directly, with no easing, and leaves targetScale unchanged.
   */
  val onPlayerExit: () -> Unit = { currentScale = 1f }
  /**
   * Runs the task inline when already on the main thread; otherwise it posts the task to the main
   * looper.
   */
  val mainThreadPoster: (Runnable) -> Unit = { task: Runnable ->
    if (Looper.getMainLooper() == Looper.myLooper()) {
      task.run()
    } else {
      Handler(Looper.getMainLooper()).post(task)
    }
  }
  val onPlayerLoaded: (Boolean) -> Unit = {}

  /**
   * Runs during construction, before onCreate, so the controls exist before the first intent is
   * handled. The scene itself arrives later through sceneFuture.
   */
  init {
    // set up controls callback before loading intent
    MediaControlsManager.create(sceneFuture, systemManager, spatialContext, panelCreator) {
      // launch the referrer's callback activity, if one was given
      if (callbackActivity.isNotEmpty()) {
        val callbackIntent =
            Intent(Intent.ACTION_MAIN, Uri.parse(callbackUri)).also {
              // The target package is the referrer's host, or empty when there is no referrer.
              it.setClassName(this@ImmersivePlayer.referrer?.host.orEmpty(), callbackActivity)
            }
        val resolvedActivity = packageManager.resolveActivity(callbackIntent, 0)?.activityInfo
        // The launch is skipped only when the intent resolves to an activity that is not exported.
        if (resolvedActivity == null || resolvedActivity.exported) {
          // Null also for an app that isn't visible to this one, which can still be started.
          try {
            startActivity(callbackIntent)
          } catch (e: ActivityNotFoundException) {
            Log.e(TAG, "No callback activity $callbackActivity", e)
          }
        }
      }
    }
  }

  companion object {
    val TAG = ClassNames.tag(ImmersivePlayer::class.java)
    /**
     * maxScale and minScale bound the sun color that updateLighting derives from currentScale.
     */
    val maxScale = Vector3(1f, 1f, 1f)
    val minScale = Vector3(0.1f, 0.1f, 0.1f)
    lateinit var instanceRef: WeakReference<ImmersivePlayer>
    lateinit var appContext: Context
  }
}
