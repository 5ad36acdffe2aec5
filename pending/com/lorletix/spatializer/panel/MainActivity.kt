/*
 * Shows one spatial image or video per intent in a full-size container, choosing the path from the
 * "is_video" extra. onCreate runs a one-time image pipeline setup under two nested locks, reads
 * the extras, builds either a SurfaceView or a SpatializedImageView, and then hands the URL to
 * loadIntent. loadIntent checks the URL, then either parks it in pendingUrl (video) or starts an
 * HTP or ONNX load on the view's coroutine scope (image). onNewIntent reuses this instance while
 * the media type stays the same and restarts it when the type flips. releaseResources and
 * onDestroy tear down handlers, the player, views and image-view sessions, and they tolerate
 * fields that were never set.
 */
package com.lorletix.spatializer.panel

import X.AppInitializer
import X.Callbacks
import X.ClickBinder
import X.ContextProvider
import X.Diagnostics
import X.ErrorCallbacks
import X.EventBuilder
import X.EventFactory
import X.EventLogger
import X.ExecutorProvider
import X.Flag
import X.FlaggedSource
import X.Flags
import X.ImageCallbacks
import X.ImagePipelineInit
import X.ImageSource
import X.ImageSourceFactory
import X.InitLocks
import X.LazyFactory
import X.OnnxConfig
import X.PipelineConfig
import X.PipelineFactory
import X.PlaybackController
import X.ProducerContext
import X.ProducerFactory
import X.ProducerListener
import X.ProducerState
import X.ProviderWrapper
import X.Registry
import X.SpatializedImageView
import X.SpinnerHider
import X.SurfaceCallback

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
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.common.callercontext.CallerContext
import com.facebook.common.time.RealtimeSinceBootClock
import com.lorletix.horizonmediaplayer.R
import com.lorletix.ocui.view.OCSlider

import horizonos.view.SurfaceViewExt

import java.util.concurrent.atomic.AtomicLong

import kotlinx.coroutines.launch

import org.json.JSONException

import vros.os.VrosBuild

/**
 * MainActivity - Unified activity for viewing spatial media (images/videos)
 */
class MainActivity : Activity() {
    
    companion object {
        private const val TAG = "MainActivity"

        @JvmField
        val CALLER_CONTEXT = CallerContext.A00("MainActivity")
        
        /**
         * Uses integer division, so milliseconds are truncated, and only the leading field is
         * unpadded: 3,725,000 ms gives seconds 3725 % 60 = 5, minutes 62 % 60 = 2 and hours 1, so
         * "1:02:05"; 65,000 ms gives "1:05".
         */
        @JvmStatic
        fun formatTime(milliseconds: Int): String {
            val seconds = (milliseconds / 1000) % 60
            val minutes = (milliseconds / (1000 * 60)) % 60
            val hours = milliseconds / (1000 * 60 * 60)
            
            return if (hours > 0) {
                String.format("%d:%02d:%02d", hours, minutes, seconds)
            } else {
                String.format("%d:%02d", minutes, seconds)
            }
        }

        /**
         * Clears both timer handlers first so no queued runnable touches the views or player being
         * nulled below; hideHandler is not cleared here, only in onDestroy. Every field is
         * null-checked before use, so a second call is harmless.
         */
        @JvmStatic
        fun releaseResources(activity: MainActivity) {
            activity.seekHandler.removeCallbacksAndMessages(null)
            activity.playbackHandler.removeCallbacksAndMessages(null)
            
            if (activity.overlayView != null) {
                activity.container.removeView(activity.overlayView)
            }
            activity.overlayView = null
            activity.replayButton = null
            activity.playButton = null
            activity.pauseButton = null
            activity.muteButton = null
            activity.timeLabel = null
            activity.seekSlider = null

            // Release MediaPlayer safely
            val mp = activity.mediaPlayer
            if (mp != null) {
                // The player is stopped only while playing, and any exception is logged rather
                // than thrown; mediaPlayer is nulled either way.
                try {
                    if (mp.isPlaying) {
                        mp.stop()
                    }
                    mp.release()
                } catch (e: Exception) {
                    Log.e(TAG, "Error releasing MediaPlayer", e)
                }
            }
            activity.mediaPlayer = null
            activity.playbackController?.release()
            activity.playbackController = null

            // The surface is detached from the container here; onNewIntent keeps its own reference
            // so it can re-attach the same surface afterwards.
            if (activity.surfaceView != null) {
                activity.container.removeView(activity.surfaceView)
            }
            activity.surfaceView = null

            // Clear pending state
            activity.pendingUrl = null
        }

        /**
         * Passes both formatted strings as format arguments to a string resource; it does nothing
         * once releaseResources has nulled timeLabel.
         */
        @JvmStatic
        fun updateTimeLabel(activity: MainActivity, currentMs: Int, totalMs: Int) {
            val current = formatTime(currentMs)
            val total = formatTime(totalMs)
            activity.timeLabel?.text = activity.getString(2131624019, current, total)
        }
    }
    
    /**
     * Assigned only after setContentView succeeds in onCreate; loadIntent reads it and is only
     * reached after that assignment.
     */
    lateinit var spinner: View
    lateinit var container: RelativeLayout
    
    // Handlers for UI timers
    @JvmField
    val hideHandler = Handler(Looper.getMainLooper())
    /**
     * All three handlers post to the main looper. playbackHandler and seekHandler are emptied by
     * releaseResources, and hideHandler only by onDestroy, so a pending spinner hide survives a
     * same-type reload in onNewIntent.
     */
    @JvmField
    val playbackHandler = Handler(Looper.getMainLooper())
    @JvmField
    val seekHandler = Handler(Looper.getMainLooper())
    
    // Parameters
    @JvmField
    var clientWidth: Int? = null
    /**
     * Both bounds are null unless the intent carried a positive value (see readExtras); onCreate
     * uses them only to pick the image border radius.
     */
    @JvmField
    var clientHeight: Int? = null
    
    // Activity state
    @JvmField
    var destroyed = false
    @JvmField
    var started = false
    /**
     * Decides between the video and image branches in onCreate and loadIntent; if onNewIntent sees
     * it change, the activity restarts rather than switching in place.
     */
    @JvmField
    var isVideo = false
    
    // Media playback
    @JvmField
    var overlayView: View? = null
    /**
     * Created only in video mode and attached at child index 0 of container.
     */
    @JvmField
    var surfaceView: SurfaceView? = null
    @JvmField
    var mediaPlayer: MediaPlayer? = null
    @JvmField
    var playButton: ImageButton? = null
    @JvmField
    var pauseButton: ImageButton? = null
    @JvmField
    var replayButton: ImageButton? = null
    @JvmField
    var muteButton: ImageButton? = null
    @JvmField
    var timeLabel: TextView? = null
    @JvmField
    var seekSlider: OCSlider? = null
    /**
     * Released and nulled by releaseResources together with the player.
     */
    @JvmField
    var playbackController: PlaybackController? = null
    
    // Spatialized image view
    lateinit var spatializedImageView: SpatializedImageView
    
    // Video URL waiting for the surface
    @JvmField
    var pendingUrl: String? = null
    
    // Lazily created analytics logger
    @JvmField
    val eventLogger: Lazy<EventLogger> = LazyFactory.create(this, 14)
    
    // Clock for duration tracking
    @JvmField
    val clock = RealtimeSinceBootClock.A00
    /**
     * Set from clock in onCreate; onDestroy subtracts it from the current reading, so a start at
     * 5,000 and a close at 12,500 logs 7,500 as duration_ms.
     */
    @JvmField
    val startTime = AtomicLong(0L)
    
    /**
     * Removed from the container's ViewTreeObserver in onDestroy and onNewIntent when container
     * exists, then nulled in both cases.
     */
    @JvmField
    var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // One-time image pipeline setup
        synchronized(AppInitializer::class.java) {
            // The outer lock on the AppInitializer class makes later activity instances skip this
            // block; the inner lock on InitLocks.holder guards its own separate initialized flag.
            // Both blocks sit outside the try below, so a failure here escapes onCreate instead of
            // finishing the activity.
            if (!AppInitializer.initialized) {
                val context = applicationContext
                Registry.register(ProviderWrapper(ContextProvider(context)))
                ImagePipelineInit.initialize(context, null, null)
                val holder = InitLocks.holder
                val enabledFlag = Flags.enabled
                val producerFactory = ProducerFactory(0)
                val producerContext = ProducerContext.DEFAULT
                val producerListener = ProducerListener(0)
                synchronized(holder) {
                    if (!InitLocks.initialized) {
                        val pipeline = PipelineFactory.get()
                        // The cast throws ClassCastException if the pipeline's executor supplier
                        // is any other type.
                        val executor = (pipeline.config.executorSupplier as ExecutorProvider).backgroundExecutor
                        // Creates the shared Diagnostics instance on first use and stores it back
                        // so later calls reuse it.
                        var diagnostics = Diagnostics.instance
                        if (diagnostics == null) {
                            diagnostics = Diagnostics()
                            Diagnostics.instance = diagnostics
                        }
                        val sourceFlag = Flags.source
                        // With the enabled flag off, ImageSource is built with a null source.
                        val flaggedSource = if (Flag.isEnabled(enabledFlag)) FlaggedSource(sourceFlag) else null
                        holder.install(
                            PipelineConfig(
                                producerFactory,
                                ImageSourceFactory(ImageSource(flaggedSource)),
                                producerListener,
                                ProducerState(0),
                                producerContext,
                                pipeline,
                                executor,
                                diagnostics
                            )
                        )
                    }
                }
                // Set only after the whole setup completes; if anything above throws, it stays
                // false and the next onCreate retries.
                AppInitializer.initialized = true
            }
        }
        
        // Read extras from intent
        val intent = intent
        // Must run before the layout is built, because isVideo and the client bounds decide which
        // view is created.
        readExtras(intent)
        
        // Track event start time
        startTime.set(clock.now())
        
        // Try to set the layout, but catch any errors
        try {
            // Any failure from here to loadIntent is caught below, logged, and ends the activity.
            setContentView(2131492887)
            
            spinner = findViewById(R.id.spinner)
            container = findViewById(R.id.container)
            // The close button is optional; a layout without it still works.
            findViewById<View>(R.id.closeButton)?.let { closeButton ->
                ClickBinder.bind(closeButton, this, 18)
            }
            
            spatializedImageView = SpatializedImageView(this)
            
            if (isVideo) {
                val videoSurface = SurfaceView(this)
                try {
                    // Below SDK 81 the stereo side-by-side mode is not set and only a warning is
                    // logged; exceptions are caught so the surface is still used.
                    if (VrosBuild.getSdkVersion() >= 81) {
                        SurfaceViewExt.setStereoSideBySide(videoSurface, true)
                    } else {
                        Log.w(TAG, "VROS version ${VrosBuild.getSdkVersion()} < 81, SPC not available")
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to set StereoSideBySide", e)
                }
                // The surface callback is added before the view is attached to the container.
                videoSurface.holder.addCallback(SurfaceCallback(this))
                ClickBinder.bind(videoSurface, this, 23)
                surfaceView = videoSurface
                
                val videoLayoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                videoLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
                videoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                // Index 0 makes the surface the first child, so it draws beneath the layout's
                // other children.
                container.addView(surfaceView, 0, videoLayoutParams)
            } else {
                // Configure borders based on size:
                // "if (clientWidth < 965 || clientHeight < 605) return 0f, else 16f"
                val w = clientWidth
                val h = clientHeight
                // For example, width 900 and height 700 give 0f; width 1200 with no height gives
                // 16f; with both bounds absent the radius is 16f.
                spatializedImageView.setBorderRadius(
                    if ((w != null && w < 965) || (h != null && h < 605)) 0f else 16f
                )
                
                spatializedImageView.scaleType = android.widget.ImageView.ScaleType.FIT_CENTER
                
                val imageLayoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                imageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
                imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                container.addView(spatializedImageView, 0, imageLayoutParams)
                
                val imageView = spatializedImageView
                // The callbacks are attached before loadIntent starts a load, so results from that
                // load can reach this activity.
                imageView.loadCallback = ImageCallbacks(this, 1)
                imageView.statusCallback = Callbacks.create(this, 43)
                imageView.errorReceiver = ErrorCallbacks(this, 15)
            }

            // Load Intent based on media type
            loadIntent(intent)
        } catch (e: Exception) {
            Log.e(TAG, "Critical error in onCreate", e)
            finish()
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Marks the activity as gone before cleanup; hideHandler is emptied here because
        // releaseResources leaves it alone.
        destroyed = true
        hideHandler.removeCallbacksAndMessages(null)
        
        // Log close event with duration
        val now = clock.now()
        val logger = eventLogger.value
        val duration = now - startTime.get()
        
        // A JSON failure only drops the close event; cleanup below still runs.
        try {
            val event = EventFactory.create("oculus_spatial_image_conversion_events")
            event.put("event", "image_close")
            EventBuilder.logDuration(logger, event, duration, "duration_ms")
        } catch (e: JSONException) {
            // Ignore
        }
        
        try {
            // Release media player and overlay views
            releaseResources(this)

            // Clean up GlobalLayoutListener if active
            val listener = globalLayoutListener
            if (listener != null) {
                // container may be unset if onCreate failed before assigning it.
                if (this::container.isInitialized) {
                    container.viewTreeObserver.removeOnGlobalLayoutListener(listener)
                }
                globalLayoutListener = null
            }
            
            // Clean up photo components
            if (this::spatializedImageView.isInitialized) {
                val imgView = spatializedImageView
                imgView.job.cancel(null)
                imgView.onnxTensorBuilder?.release()
                imgView.imageLoader?.shutdown()
                val htpSession = imgView.htpSession
                if (htpSession != null) {
                    htpSession.worker.close()
                }
                imgView.loadCallback = null
                imgView.statusCallback = null
                imgView.errorReceiver = null
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error during cleanup", e)
        }
    }
    
    override fun onBackPressed() {
        finish()
    }
    
    private fun readExtras(intent: Intent) {
        // getIntExtra defaults to 0, and takeIf turns 0 or negative values into null; a missing
        // "is_video" means image mode.
        clientWidth = intent.getIntExtra("client_width", 0).takeIf { it > 0 }
        clientHeight = intent.getIntExtra("client_height", 0).takeIf { it > 0 }
        isVideo = intent.getBooleanExtra("is_video", false)
    }
    
    /**
     * Load the media URL from the intent
     */
    private fun loadIntent(intent: Intent) {
        try {
            // The intent's data URI takes precedence over the "uri" extra.
            val url = intent.dataString ?: intent.getStringExtra("uri")
            if (url.isNullOrBlank()) {
                Log.e(TAG, "No URL provided")
                finish()
                return
            }
            
            // Validate URL
            val isValidUrl = try {
                val uri = Uri.parse(url)
                val scheme = uri.scheme?.lowercase()
                
                val validSchemes = listOf("http", "https", "file", "content")
                val isValidScheme = validSchemes.contains(scheme)
                
                val httpValid = scheme in listOf("http", "https") && 
                                !uri.host.isNullOrBlank()
                
                val localValid = scheme in listOf("file", "content")
                
                isValidScheme && (httpValid || localValid)
            } catch (e: Exception) {
                Log.e(TAG, "URL validation exception for: $url", e)
                false
            }
            
            if (!isValidUrl) {
                Log.e(TAG, "Invalid URL format: $url")
                finish()
                return
            }
            
            if (isVideo) {
                // Video Logic: Store URL and wait for surface
                pendingUrl = url
                spinner.visibility = View.VISIBLE
                // The spinner is shown and a hide is scheduled 10,000 ms later, whether or not
                // loading has finished by then.
                hideHandler.postDelayed(SpinnerHider(this), 10000)
            } else {
                // Image Logic: Load directly into SpatializedImageView
                spinner.visibility = View.VISIBLE
                
                hideHandler.postDelayed(SpinnerHider(this), 10000)

                val view = spatializedImageView
                if (view.useHtp) {
                    // HTP path
                    val htpSession = view.htpSession
                    if (htpSession != null) {
                        // requestId takes the counter's current value before incrementing, and
                        // pendingCounter is raised before the coroutine launches. If htpSession is
                        // null, no load starts and errorReceiver is not called.
                        val requestId = view.requestCounter.getAndIncrement()
                        view.pendingCounter.incrementAndGet()
                        view.scope.launch {
                            view.loadUrlHTP(htpSession, url, requestId)
                        }
                    }
                } else {
                    // ONNX path — on-device inference via ONNX Runtime
                    val session = view.onnxSession
                    val builder = view.onnxTensorBuilder
                    if (session != null && builder != null) {
                        try {
                            val config = session.config
                            // The flag is set before OnnxConfig.load runs, so load runs at most
                            // once per config even if it throws.
                            if (!config.initialized) {
                                config.initialized = true
                                OnnxConfig.load(config)
                            }
                            val requestId = view.requestCounter.getAndIncrement()
                            view.pendingCounter.incrementAndGet()
                            view.scope.launch {
                                view.loadUrlONNX(session, builder, url, requestId)
                            }
                        } catch (e: Exception) {
                            Log.e("SpatializedImageView", "CRITICAL ERROR in loadUrlONNX for $url", e)
                            view.pendingCounter.decrementAndGet()
                            view.errorReceiver?.onError(url, "Critical error in loadUrl: $e")
                        }
                    } else {
                        // Reached when either the ONNX session or the tensor builder is missing;
                        // the failure goes to errorReceiver instead of finishing the activity.
                        Log.w("SpatializedImageView", "ONNX path not initialized, cannot load: $url")
                        view.errorReceiver?.onError(url, "ONNX path not initialized")
                    }
                }
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "Exception in loadIntent", e)
            finish()
        }
    }
    
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        
        try {
            // Unregister old layout listener if present
            val listener = globalLayoutListener
            if (listener != null) {
                if (this::container.isInitialized) {
                    container.viewTreeObserver.removeOnGlobalLayoutListener(listener)
                }
                globalLayoutListener = null
            }
            
            // Preserve values to compare
            val oldWidth = clientWidth
            val oldHeight = clientHeight
            val oldIsVideo = isVideo
            
            readExtras(intent)
            
            // If isVideo changed (image <-> video), finish and restart
            if (isVideo != oldIsVideo) {
                val oldType = if (oldIsVideo) "video" else "image"
                val type = if (isVideo) "video" else "image"
                Log.w(TAG, "Media mode changed ($oldType -> $type), recreating activity")
                
                finish() // Current instance dies
                startActivity(intent) // Launch new instance/reuse with new intent
                return
            }
            
            // For same type updates, check bounds
            val boundsChanged = clientWidth != oldWidth || clientHeight != oldHeight
            
            // releaseResources detaches and nulls the surface and clears pendingUrl. The saved
            // surface is re-added at index 0 with its existing layout params so the next load
            // reuses it. Image mode keeps its current view and border radius; loadIntent just
            // starts another request.
            if (isVideo) {
                // Re-loading the video starts from a clean player
                val oldSurface = surfaceView
                releaseResources(this)
                if (oldSurface != null) {
                    surfaceView = oldSurface
                    container.addView(oldSurface, 0, oldSurface.layoutParams)
                }
            }
            
            loadIntent(intent)
            
        } catch (e: Exception) {
            Log.e(TAG, "Failed to handle new intent", e)
            finish()
        }
    }
}
