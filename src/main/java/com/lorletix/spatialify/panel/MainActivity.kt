/*
 * Shows one image or one side-by-side video from a URL handed in by an intent, choosing the mode
 * once per instance from the "is_video" extra. onCreate first runs a process-wide setup under two
 * nested locks, then reads the size and mode extras and builds either a SpatializedImageView or a
 * SurfaceView inside the container. It then hands the intent to loadIntent, which checks the URL.
 * In image mode loadIntent starts the load; in video mode it stores the URL in pendingUrl.
 * onNewIntent reuses the activity for a new URL of the same mode, and onDestroy logs how long it
 * was open before tearing everything down through releaseResources.
 */
package com.lorletix.spatialify.panel

import app.support.ActivityCallback
import app.support.AppInit
import app.support.BooleanSupplier
import app.support.Clock
import app.support.ConfigRegistry
import app.support.ConfigSet
import app.support.ContextInit
import app.support.EventData
import app.support.EventFactory
import app.support.EventLogger
import app.support.ExecutorHolder
import app.support.FlagHolder
import app.support.FlagKeys
import app.support.FlagProvider
import app.support.FlagSource
import app.support.HideSpinnerTask
import app.support.InitConfig
import app.support.InitOptions
import app.support.LazyFactory
import app.support.LazyProvider
import app.support.ListenerSet
import app.support.LoggerContext
import app.support.LoggerProvider
import app.support.LoggerRegistry
import app.support.NoOpCallbacks
import app.support.PipelineServices as ServiceLocator
import app.support.SharedConfig
import app.support.SpatializedImageView
import app.support.StereoLayerFactory
import app.support.SurfaceAdaptorClient
import app.support.SurfaceCallback
import app.support.ViewClickBinder

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.SurfaceView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.common.callercontext.CallerContext
import com.facebook.common.time.RealtimeSinceBootClock
import com.lorletix.horizonmediaplayer.R
import com.lorletix.ocui.view.OCSlider

import horizonos.view.SurfaceViewExt

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicLong

import org.json.JSONException

import vros.os.VrosBuild

/**
 * All three Handlers run on the main looper, so every field here is read and written on the UI
 * thread.
 */
class MainActivity : Activity() {

  // UI Views
  var mediaPlayer: MediaPlayer? = null
  var surfaceView: SurfaceView? = null

  /**
   * Assigned in onCreate right after setContentView; loadIntent writes its visibility, so
   * loadIntent must not run before that.
   */
  lateinit var spinnerView: View
  var overlayView: View? = null
  var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

  // Overlay Controls
  var playButton: ImageButton? = null
  var rewindButton: ImageButton? = null
  var forwardButton: ImageButton? = null
  var muteButton: ImageButton? = null
  /**
   * Lateinit because it is set only inside onCreate's try block, which is why onDestroy and
   * onNewIntent check isInitialized before touching it.
   */
  lateinit var container: RelativeLayout
  var timeLabel: TextView? = null
  var seekSlider: OCSlider? = null

  /**
   * Disconnected and cleared only by releaseResources.
   */
  var renderer: SurfaceAdaptorClient? = null
  lateinit var spatializedImageView: SpatializedImageView

  /**
   * Null when the extra is missing or not positive; the rounding check in onCreate then treats
   * that side as large enough.
   */
  var clientWidth: Int? = null
  var clientHeight: Int? = null

  /**
   * Set by loadIntent only in video mode and cleared by releaseResources.
   */
  var pendingUrl: String? = null

  /**
   * Set at the start of onDestroy and exposed as hasFailed.
   */
  var destroyed = false
  var finished = false
  var isVideo = false

  /**
   * releaseResources clears uiHandler and playbackHandler but not hideHandler, so onDestroy clears
   * hideHandler separately.
   */
  val hideHandler = Handler(Looper.getMainLooper())
  val uiHandler = Handler(Looper.getMainLooper())
  val playbackHandler = Handler(Looper.getMainLooper())

  // The names CallbackDispatcher's cases 41 and 42 read these by.
  val handler: Handler get() = uiHandler
  val videoUrl: String? get() = pendingUrl
  val spinner: View get() = spinnerView
  val hasFailed: Boolean get() = destroyed

  // Analytics Variables
  val eventDataLazy: LazyProvider<EventData> = LazyFactory(ActivityCallback(this, 10))
  val clock: Clock = RealtimeSinceBootClock.A00
  /**
   * Set from clock in onCreate and subtracted in onDestroy to get the open duration.
   */
  val startTime = AtomicLong(0)

  companion object {
    @JvmField
    val callerContext: CallerContext = CallerContext.A00("MainActivity")

    @JvmStatic
    fun formatTime(millis: Int): String {
      // Integer division drops the sub-second part. For example, 3725000 ms gives 3725 s: 1 hour,
      // 2 minutes and 5 seconds, shown as "1:02:05". 65000 ms gives "1:05", with the hours field
      // left out.
      val totalSeconds = millis / 1000
      val seconds = totalSeconds % 60
      val minutes = (totalSeconds / 60) % 60
      val hours = totalSeconds / 3600

      return if (hours > 0) {
        String.format("%d:%02d:%02d", hours, minutes, seconds)
      } else {
        String.format("%d:%02d", minutes, seconds)
      }
    }

    @JvmStatic
    fun updateTimeLabel(activity: MainActivity, currentPos: Int, duration: Int) {
      val current = formatTime(currentPos)
      val total = formatTime(duration)
      // Once releaseResources has nulled timeLabel, the safe call turns this into a no-op.
      activity.timeLabel?.text = activity.getString(R.string.video_time_format, current, total)
    }

    @JvmStatic
    fun releaseResources(activity: MainActivity) {
      // Pending UI and playback callbacks are dropped first so none run against the views and
      // player cleared below.
      activity.uiHandler.removeCallbacksAndMessages(null)
      activity.playbackHandler.removeCallbacksAndMessages(null)

      activity.overlayView?.let { activity.container.removeView(it) }
      activity.overlayView = null
      activity.forwardButton = null
      activity.playButton = null
      activity.rewindButton = null
      activity.muteButton = null
      activity.timeLabel = null
      activity.seekSlider = null

      activity.mediaPlayer?.let { mp ->
        try {
          // The player is stopped only while it is playing, then released. Any exception is
          // logged, so the renderer and surface cleanup below still runs.
          if (mp.isPlaying) mp.stop()
          mp.release()
        } catch (e: Exception) {
          Log.e("MainActivity", "Error releasing MediaPlayer", e)
        }
      }
      activity.mediaPlayer = null

      activity.renderer?.disconnect()
      activity.renderer = null

      // Removes the surface from the container; onNewIntent puts the same view back afterwards.
      activity.surfaceView?.let { activity.container.removeView(it) }
      activity.surfaceView = null
      activity.pendingUrl = null
    }
  }

  override fun onBackPressed() {
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Process-wide initialization, done once
    synchronized(AppInit::class.java) {
      if (!AppInit.initialized) {
        val ctx = applicationContext
        LoggerRegistry.setProvider(LoggerProvider(LoggerContext(ctx)))
        ContextInit.init(ctx, null, null)
        val configHolder = SharedConfig.holder
        val primaryFlag: BooleanSupplier<Boolean> = FlagKeys.primaryFlag
        val options = InitOptions(0)
        val callbacks = NoOpCallbacks.instance
        val configSet = ConfigSet(0)
        // A second check under the config holder's own lock guards installing InitConfig.
        synchronized(configHolder) {
          if (!SharedConfig.initialized) {
            val services = ServiceLocator.get()
            val executor: Executor = (services.executors.background as ExecutorHolder).executor
            var registry = ConfigRegistry.instance
            // The registry is created and stored on first use, then reused.
            if (registry == null) {
              registry = ConfigRegistry()
              ConfigRegistry.instance = registry
            }
            val secondaryFlag: BooleanSupplier<Boolean> = FlagKeys.secondaryFlag
            // The secondary flag is wrapped only when the primary flag is enabled; otherwise
            // FlagHolder receives null.
            val flagSource = if (BooleanSupplier.isEnabled(primaryFlag)) FlagSource(secondaryFlag) else null
            configHolder.install(
              InitConfig(
                options,
                FlagProvider(FlagHolder(flagSource)),
                configSet,
                ListenerSet(0),
                callbacks,
                services,
                executor,
                registry,
              ),
            )
          }
        }
        AppInit.initialized = true
      }
    }

    val initialIntent = intent
    // The extras must be read before the layout is built, because isVideo picks which view tree
    // onCreate creates.
    readExtras(initialIntent)

    startTime.set(clock.now())

    try {
      setContentView(R.layout.activity_main)

      // A missing spinner throws here; the outer catch logs the error and finishes the activity.
      spinnerView = findViewById<View>(R.id.spinner)!!
      container = findViewById<View>(R.id.container) as RelativeLayout

      findViewById<View>(R.id.closeButton)?.let { ViewClickBinder.bind(it, this, 18) }

      val params = StereoLayerFactory(0).create(this).apply {
        labelSuffix = "stereoImageSurface"
      }

      spatializedImageView = SpatializedImageView(this, params)

      if (!isVideo) {
        // Corners are rounded only when neither known side is too small. For example, 1200x700
        // gives a 16f radius, 900x700 gives 0, and missing sizes count as large.
        val needsRounding = (clientWidth == null || clientWidth!! >= 965) &&
            (clientHeight == null || clientHeight!! >= 605)

        spatializedImageView.setBorderRadius(if (needsRounding) 16f else 0.0f)
        spatializedImageView.scaleType = ImageView.ScaleType.FIT_CENTER

        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT,
        )
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)

        // Index 0 puts the media view behind the layout's other children.
        container.addView(spatializedImageView, 0, layoutParams)

        // Stereo results are ignored, a successful load hides the spinner, and a load error closes
        // the activity.
        spatializedImageView.onLoadStereo = { isStereo ->
        }
        spatializedImageView.onLoadInfo = { width, height, isStereo ->
          spinnerView.visibility = View.GONE
        }
        spatializedImageView.onLoadError = { url, e ->
          finish()
        }

        loadIntent(intent)
        return
      } else {
        val sv = SurfaceView(this)

        try {
          // Side-by-side stereo is requested only on VROS SDK 81 or later. If the call fails, the
          // error is logged and the surface is used without it.
          if (VrosBuild.getSdkVersion() >= 81) {
            SurfaceViewExt.setStereoSideBySide(sv, true)
          } else {
            Log.w("MainActivity", "VROS version ${VrosBuild.getSdkVersion()} < 81, SPC not available")
          }
        } catch (e: Exception) {
          Log.e("MainActivity", "Failed to set StereoSideBySide", e)
        }

        sv.holder.addCallback(SurfaceCallback(this))
        ViewClickBinder.bind(sv, this, 23)
        surfaceView = sv

        val videoParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT,
        )
        videoParams.addRule(RelativeLayout.CENTER_VERTICAL)
        videoParams.addRule(RelativeLayout.CENTER_HORIZONTAL)

        container.addView(surfaceView, 0, videoParams)

        // In video mode this only records the URL; nothing here starts playback.
        loadIntent(intent)
      }
    } catch (e: Exception) {
      // Any failure during setup, including a missing view, closes the activity.
      Log.e("MainActivity", "Critical error in onCreate", e)
      finish()
    }
  }

  private fun readExtras(intent: Intent) {
    // takeIf turns 0 and negative values into null. For example, client_width=0 becomes null.
    clientWidth = intent.getIntExtra("client_width", 0).takeIf { it > 0 }
    clientHeight = intent.getIntExtra("client_height", 0).takeIf { it > 0 }
    isVideo = intent.getBooleanExtra("is_video", false)
  }

  override fun onDestroy() {
    super.onDestroy()
    // The flag is set before cleanup, so anything reading hasFailed sees it from this point on.
    destroyed = true
    hideHandler.removeCallbacksAndMessages(null)

    // For example, a start of 5000 and an end of 12500 log a duration of 7500 ms.
    val endTime = clock.now()
    val totalDuration = endTime - startTime.get()

    val eventData = eventDataLazy.value
    // A JSON error while building the event is swallowed so cleanup still runs.
    try {
      EventLogger.recordAction(eventData, EventFactory.newEvent(
        "oculus_spatial_image_conversion_events").apply { addString("image_close", "event") }, totalDuration, "duration_ms")
    } catch (e: JSONException) {
    }

    try {
      releaseResources(this)
      layoutListener?.let {
        if (::container.isInitialized) {
          container.viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
        layoutListener = null
      }

      // The image view is assigned in both modes, but only if onCreate got that far, hence the
      // check.
      if (::spatializedImageView.isInitialized) {
        spatializedImageView.job.cancel(null)
        spatializedImageView.surfaceClient.disconnect()
        spatializedImageView.onLoadInfo = null
        spatializedImageView.onLoadStereo = null
        spatializedImageView.onLoadError = null
      }
    } catch (e: Exception) {
      Log.e("MainActivity", "Error during cleanup", e)
    }

  }

  override fun onNewIntent(newIntent: Intent) {
    super.onNewIntent(newIntent)
      try {
        layoutListener?.let {
          if (::container.isInitialized) {
            container.viewTreeObserver.removeOnGlobalLayoutListener(it)
          }
          layoutListener = null
        }
        val prevWidth = clientWidth
        val prevHeight = clientHeight
        val prevIsVideo = isVideo

        readExtras(newIntent)

        // The two modes build different views in onCreate, so a mode switch finishes this instance
        // and starts a fresh one with the new intent instead of reloading.
        if (isVideo != prevIsVideo) {
          Log.w("MainActivity",
            "Media mode changed (${if (prevIsVideo) "video" else "image"} -> ${if (isVideo) "video" else "image"}), recreating activity")

          finish()
          startActivity(newIntent)
          return
        }

        val dimensionsChanged = clientWidth != prevWidth || clientHeight != prevHeight

        if (isVideo) {
          // releaseResources removes and nulls surfaceView, so the old view is kept here and
          // re-added at index 0 with its previous layout params. Its holder callback stays
          // attached.
          val oldSurfaceView = surfaceView
          releaseResources(this)
          oldSurfaceView?.let {
            surfaceView = it
            container.addView(it, 0, it.layoutParams)
          }
        }

        loadIntent(newIntent)
      } catch (e: Exception) {
        Log.e("MainActivity", "Failed to handle new intent", e)
        finish()
      }
    }

  private fun loadIntent(intent: Intent) {
    try {
      // The intent's data URI takes precedence over the "uri" extra.
      val uriString = intent.dataString ?: intent.getStringExtra("uri")

      if (uriString.isNullOrBlank()) {
        Log.e("MainActivity", "No URL provided")
        finish()
        return
      }

      val isValidUrl = try {
        val url = Uri.parse(uriString)
        val scheme = url.scheme?.lowercase()

        val isAllowedScheme = listOf("http", "https", "file", "content").contains(scheme)
        val isValidHttpUrl = if (listOf("http", "https").contains(scheme)) {
          !url.host.isNullOrBlank()
        } else {
          false
        }
        // Local schemes need no host.
        val isValidLocalUrl = scheme in listOf("file", "content")

        isAllowedScheme && (isValidHttpUrl || isValidLocalUrl)
      } catch (e: Exception) {
        Log.e("MainActivity", "URL validation exception for: $uriString", e)
        false
      }

      if (!isValidUrl) {
        Log.e("MainActivity", "Invalid URL format: $uriString")
        finish()
        return
      }

      // Both modes show the spinner and post a HideSpinnerTask to run 10000 ms later. Only image
      // mode starts loading here; video mode leaves the URL in pendingUrl for later use.
      if (isVideo) {
        pendingUrl = uriString
        spinnerView.visibility = View.VISIBLE
        hideHandler.postDelayed(HideSpinnerTask(this), 10000)
      } else {
        spinnerView.visibility = View.VISIBLE
        hideHandler.postDelayed(HideSpinnerTask(this), 10000)
        spatializedImageView.loadUrl(uriString)
      }
    } catch (e: Exception) {
      // Any exception while loading the intent closes the activity.
      Log.e("MainActivity", "Exception in loadIntent", e)
      finish()
    }
  }
}
