/*
 * Shows one image or video full-screen in a StereoDepthView, taken from intent extras, with a
 * loading spinner, an error box, a metrics box and a settings panel that starts hidden, all built
 * in code inside a RelativeLayout. onCreate reads the extras and may open a HeadposeSession for
 * parallax. It then builds the view tree, wires the panel's sliders and switches to listeners that
 * receive this activity, and starts loading through ImageLoader or VideoLoader. When
 * disable_3d_video is set, a video instead goes to a plain SurfaceView placed behind every other
 * view. onNewIntent swaps the media in place but restarts the activity when use_si changes,
 * because that choice fixes the StereoDepthView config at construction. onDestroy tears down the
 * ticker, loaders, view and head-pose session.
 */
package com.lorletix.spatialify.panel

import app.support.ContextUtils
import app.support.ConfigDefaults
import app.support.ActivityCallback
import app.support.CallbackDispatcher
import app.support.DepthMapToggleListener
import app.support.EntityMetadata
import app.support.HeadposeSession
import app.support.ImageLoader
import app.support.LoadErrorCallback
import app.support.MetricsTicker
import app.support.SeekBarListener
import app.support.SettingsPanel
import app.support.SharedHelpers
import app.support.SliderRow
import app.support.StereoDepthView
import app.support.StringUtils
import app.support.SurfaceCallback2
import app.support.TextFormatUtils
import app.support.VideoLoader
import app.support.ViewClickBinder
import app.support.WireframeToggleListener

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView

import horizonos.app.ActivityExt

import kotlin.Pair

class SpatialifyPlayground : Activity() {

  /**
   * Assigned in onCreate before either loader is created, because both loaders draw into it;
   * onDestroy releases it without a null check.
   */
  lateinit var stereoDepthView: StereoDepthView
  /**
   * Non-null only when enable_parallax was set, a volumetric window token came back and the
   * HeadposeSession constructor did not throw; otherwise StereoDepthView receives null.
   */
  var headposeProvider: HeadposeSession? = null
  /**
   * In onCreate both URLs may be set, and then both loads start; once onNewIntent brings a new URL
   * it clears the other one, so mediaUri names just the current media.
   */
  var imageUrl: String? = null
  var videoUrl: String? = null
  var imageLoader: ImageLoader? = null
  var videoLoader: VideoLoader? = null
  // Video resources
  var mediaPlayer: MediaPlayer? = null
  /**
   * Only assigned when disable3dVideo is set and a video URL arrives, which is why
   * stopSurfaceVideo checks isInitialized before touching it.
   */
  lateinit var surfaceView: SurfaceView
  /**
   * Read once in onCreate; onNewIntent does not re-read it, so the video path stays fixed for the
   * activity's lifetime.
   */
  var disable3dVideo: Boolean = false

  // Settings UI
  lateinit var settingsPanel: SettingsPanel
  /**
   * Also fixed at onCreate; it decides whether a HeadposeSession is attempted and is handed to
   * SettingsPanel, whose parallaxEnabled sets the enabled state of the parallax rows.
   */
  var enableParallax: Boolean = false
  /**
   * Selects ConfigDefaults.SI or DEFAULT for the StereoDepthView constructor; because that config
   * is fixed once the view exists, onNewIntent restarts the activity when a different use_si
   * arrives.
   */
  var useSi: Boolean = false

  // Spinner UI
  lateinit var loadingSpinner: View
  lateinit var errorView: TextView

  // Metrics overlay
  lateinit var metricsOverlay: TextView
  /**
   * Posted once near the end of onCreate's setup; onDestroy removes its pending posts before
   * anything else is released.
   */
  val metricsHandler: Handler = StringUtils.createHandler()
  val metricsRunnable = MetricsTicker(this)

  // Root container
  lateinit var container: RelativeLayout

  // The media shown, under the names CallbackDispatcher's case 43 reads it by.
  val mediaUri: String? get() = imageUrl ?: videoUrl
  /**
   * Uri.parse then lastPathSegment, so a URL whose path ends in /clips/beach.mp4 gives
   * "beach.mp4"; it is null when neither URL is set.
   */
  val mediaDisplayName: String? get() = mediaUri?.let { android.net.Uri.parse(it).lastPathSegment }

  companion object {
    /**
     * Builds a horizontal row of a label and a Switch. The label's zero width with weight 1 takes
     * all leftover space, so the switch sits at the right edge whatever the label length. When
     * disabled, both parts are dimmed to alpha 0.6. The row and switch are returned as a Pair so
     * the caller can add the row to the panel and keep the switch for a listener.
     */
    @JvmStatic
    fun createSwitchRow(
        context: Context,
        labelText: String,
        initialChecked: Boolean,
        enabled: Boolean
    ): Pair<LinearLayout, Switch> {
      val row = LinearLayout(context)
      row.orientation = LinearLayout.HORIZONTAL
      row.gravity = Gravity.CENTER_VERTICAL
      row.setPadding(0, 8, 0, 8)

      val label = TextView(context)
      label.text = labelText
      label.textSize = 12f
      label.setTextColor(Color.WHITE)
      label.alpha = if (enabled) 1.0f else 0.6f
      val labelParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
      labelParams.marginEnd = 16
      label.layoutParams = labelParams
      row.addView(label)

      // switchPadding is in pixels, so 8 dp is scaled by density; at density 2.0 this gives 16 px,
      // and toInt drops any fraction.
      val density = ContextUtils.getDisplayMetrics(context).density
      val switch = Switch(context)
      switch.isChecked = initialChecked
      switch.isEnabled = enabled
      switch.alpha = if (enabled) 1.0f else 0.6f
      switch.switchPadding = (8 * density).toInt()
      switch.setSwitchTextAppearance(switch.context, 2131689634)
      val switchParams =
          LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.WRAP_CONTENT,
              LinearLayout.LayoutParams.WRAP_CONTENT)
      switch.layoutParams = switchParams
      row.addView(switch)

      return SharedHelpers.kotlinPairOf(row, switch)
    }

    /**
     * Same layout as createSwitchRow with an added value TextView, and it dims to alpha 0.4
     * instead of 0.6 when disabled. The SeekBar runs from 0 to max and starts at initialProgress.
     * The value text starts as the plain integer, so 150 shows "150".
     */
    @JvmStatic
    fun createSliderRow(
        context: Context,
        labelText: String,
        max: Int,
        initialProgress: Int,
        enabled: Boolean
    ): SliderRow<LinearLayout, SeekBar, TextView> {
      val row = LinearLayout(context)
      row.orientation = LinearLayout.HORIZONTAL
      row.gravity = Gravity.CENTER_VERTICAL
      row.setPadding(0, 8, 0, 8)

      val label = TextView(context)
      label.text = labelText
      label.textSize = 12f
      label.setTextColor(Color.WHITE)
      label.alpha = if (enabled) 1.0f else 0.4f
      val labelParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
      labelParams.marginEnd = 16
      label.layoutParams = labelParams
      row.addView(label)

      val slider = SeekBar(context)
      slider.min = 0
      slider.max = max
      slider.progress = initialProgress
      // A fixed 200 px width lines the sliders up under each other regardless of label length.
      val sliderParams = LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT)
      slider.layoutParams = sliderParams
      slider.isEnabled = enabled
      slider.alpha = if (enabled) 1.0f else 0.4f
      row.addView(slider)

      val valueText = TextView(context)
      valueText.text = initialProgress.toString()
      valueText.textSize = 12f
      valueText.setTextColor(Color.LTGRAY)
      valueText.alpha = if (enabled) 1.0f else 0.4f
      val valParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
      valParams.marginStart = 12
      valueText.layoutParams = valParams
      // The minimum width limits how far the row reflows as the value text grows, for example from
      // "9" to "1000".
      valueText.minWidth = 60
      row.addView(valueText)

      // A SeekBar holds one change listener, so any later setOnSeekBarChangeListener on this
      // slider takes the place of this one.
      slider.setOnSeekBarChangeListener(SeekBarListener(valueText, 3))

      return SliderRow(row, slider, valueText)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Get URLs from intent
    imageUrl = intent.getStringExtra("image_url")
    videoUrl = intent.getStringExtra("video_url")
    enableParallax = intent.getBooleanExtra("enable_parallax", false)
    useSi = intent.getBooleanExtra("use_si", false)

    // Get disable_3d_video flag from intent
    disable3dVideo = intent.getBooleanExtra("disable_3d_video", false)

    // Initialize HeadposeProvider if parallax is enabled
    headposeProvider =
        if (enableParallax) {
          try {
            val token = ActivityExt.getVolumetricWindowToken(this)
            if (token != null) {
              HeadposeSession(this, token)
            } else {
              Log.w("SpatialifyPlayground", "VolumetricWindowToken is null, parallax disabled")
              null
            }
          } catch (e: Exception) {
            Log.e("SpatialifyPlayground", "Failed to create HeadposeProvider, parallax disabled", e)
            null
          }
        } else {
          null
        }

    // Create UI programmatically
    container =
        RelativeLayout(this).apply {
          setBackgroundColor(Color.BLACK)
        }

    // Set content view
    setContentView(container)

    // Set up StereoDepthView
    val config = if (useSi) ConfigDefaults.SI else ConfigDefaults.DEFAULT
    stereoDepthView =
        StereoDepthView(this, headposeProvider, config, true).apply {
          EntityMetadata.tag(this)
          scaleType = ImageView.ScaleType.FIT_CENTER
          maxOffsetRange = 0.05f
        }
    val stereoDepthViewLayoutParams =
        RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
    stereoDepthViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
    // The spinner and error view are added after this, so they draw above the depth view; both
    // start GONE.
    container.addView(stereoDepthView, stereoDepthViewLayoutParams)

    // Create loading spinner
    loadingSpinner =
        ProgressBar(this, null, android.R.attr.progressBarStyleLarge).apply { visibility = View.GONE }
    val spinnerParams =
        RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
    spinnerParams.addRule(RelativeLayout.CENTER_IN_PARENT)
    container.addView(loadingSpinner, spinnerParams)

    // Create error view
    errorView =
        TextView(this).apply {
          EntityMetadata.tag(this)
          background =
              android.graphics.drawable.GradientDrawable().apply {
                setColor(Color.argb(220, 30, 30, 30))
                cornerRadius = 24f
              }
          setTextColor(Color.WHITE)
          textSize = 15f
          setPadding(64, 48, 64, 48)
          gravity = Gravity.CENTER
          maxWidth = 800
          visibility = View.GONE
        }
    val errorParams =
        RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
    errorParams.addRule(RelativeLayout.CENTER_IN_PARENT)
    container.addView(errorView, errorParams)

    // Set up callbacks for loading states
    stereoDepthView.apply {
      errorCallback = ActivityCallback(this@SpatialifyPlayground, 15)

      dispatcher = CallbackDispatcher.create(this@SpatialifyPlayground, 43)

      borderRadius = 16f
    }

    // Set up settings panel
    settingsPanel = SettingsPanel(this, enableParallax)
    // Create settings button
    val settingsButton = TextView(settingsPanel.context).apply {
        EntityMetadata.tag(this)
        text = "⚙ Settings"
        textSize = 14f
        setTextColor(Color.WHITE)
        setTypeface(Typeface.DEFAULT_BOLD)
        setPadding(24, 16, 24, 16)
        background = android.graphics.drawable.GradientDrawable().apply {
          setColor(Color.argb(200, 40, 40, 40))
          cornerRadius = 12f
        }
        ViewClickBinder.bind(this, settingsPanel, 25)
      }
    settingsPanel.settingsButton = settingsButton

    // Create settings panel
    settingsPanel.panel = LinearLayout(settingsPanel.context).apply {
        EntityMetadata.tag(this)
        orientation = LinearLayout.VERTICAL
        visibility = View.GONE
        setPadding(24, 16, 24, 16)
        background = android.graphics.drawable.GradientDrawable().apply {
          setColor(Color.argb(220, 30, 30, 30))
          cornerRadius = 16f
        }
      }
    // A local non-null alias of the panel just assigned, used for every addView below.
    val panel = settingsPanel.panel!!

    val cachedContext = settingsPanel.context

    // Create title
    TextView(cachedContext)
        .apply {
          text = "⚙ Settings"
          textSize = 16f
          setTextColor(Color.WHITE)
          setTypeface(Typeface.DEFAULT_BOLD)
          setPadding(0, 0, 0, 16)
          ViewClickBinder.bind(this, settingsPanel, 24)
        }
        .also { panel.addView(it) }

    // Disparity slider - always enabled
    val disparityRowResult = createSliderRow(cachedContext, "Disparity", 1000, 150, true)
    settingsPanel.disparitySlider = disparityRowResult.slider
    settingsPanel.disparityValueText = disparityRowResult.valueText
    panel.addView(disparityRowResult.row)

    // Range 0 to 100, created at 50; it is later moved to 6 in the same way.
    val dilationRatioRowResult = createSliderRow(cachedContext, "Dilation Ratio", 100, 50, true)
    settingsPanel.dilationRatioSlider = dilationRatioRowResult.slider
    settingsPanel.dilationRatioValueText = dilationRatioRowResult.valueText
    panel.addView(dilationRatioRowResult.row)

    // Depth Map - always enabled
    val depthMapRowResult = createSwitchRow(cachedContext, "Show Depth Map", false, true)
    settingsPanel.showDepthMapToggle = depthMapRowResult.second
    panel.addView(depthMapRowResult.first)

    // Backward Warp - always enabled, not related to parallax
    val backwardWarpRowResult = createSwitchRow(cachedContext, "Backward Warp", true, true)
    settingsPanel.backwardWarpToggle = backwardWarpRowResult.second
    panel.addView(backwardWarpRowResult.first)

    // Divider
    panel.addView(View(cachedContext).apply {
      setBackgroundColor(Color.argb(100, 255, 255, 255))
      layoutParams = LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          1
      ).apply {
        topMargin = 12
        bottomMargin = 12
      }
    })

    // Parallax settings title
    TextView(cachedContext)
        .apply {
          // Both this title and the enabled state of the three rows below follow parallaxEnabled,
          // which is read once here while the panel is built.
          text = if (settingsPanel.parallaxEnabled) "Parallax Settings" else "Parallax Settings (disabled)"
          textSize = 14f
          setTextColor(Color.WHITE)
          setTypeface(Typeface.DEFAULT_BOLD)
          setPadding(0, 8, 0, 8)
        }
        .also { panel.addView(it) }

    // Screen Distance slider - controlled by parallax
    val screenDistanceSliderRow = createSliderRow(
        cachedContext,
        "Screen Distance",
        200,
        80,
        settingsPanel.parallaxEnabled
    )
    settingsPanel.screenDistanceSlider = screenDistanceSliderRow.slider
    settingsPanel.screenDistanceValueText = screenDistanceSliderRow.valueText
    // "%.2fm" with 0.8f shows "0.80m", overwriting the plain "80" that createSliderRow wrote.
    TextFormatUtils.setFormattedText(settingsPanel.screenDistanceValueText!!, "%.2fm", ContextUtils.argsOf(0.8f))
    panel.addView(screenDistanceSliderRow.row)

    // Far Field Distance slider - controlled by parallax
    val farFieldDistanceSliderRow = createSliderRow(
        cachedContext,
        "Far Field Distance",
        1000,
        100,
        settingsPanel.parallaxEnabled
    )
    settingsPanel.farFieldDistanceSlider = farFieldDistanceSliderRow.slider
    settingsPanel.farFieldDistanceValueText = farFieldDistanceSliderRow.valueText
    // "%.1fm" with 1.0f shows "1.0m" in place of the plain "100".
    TextFormatUtils.setFormattedText(settingsPanel.farFieldDistanceValueText!!, "%.1fm", ContextUtils.argsOf(1.0f))
    panel.addView(farFieldDistanceSliderRow.row)

    // Show Wireframe - controlled by parallax
    val wireframeRowResult = createSwitchRow(
        cachedContext,
        "Show Wireframe",
        false,
        settingsPanel.parallaxEnabled
    )
    settingsPanel.showWireframeToggle = wireframeRowResult.second
    panel.addView(wireframeRowResult.first)

    // Settings button (bottom-left)
    settingsButton.apply {
      val params =
          RelativeLayout.LayoutParams(
              RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
      // Pins the button to the bottom-left corner with 24 px margins; the panel is then stacked
      // above it.
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
      params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
      params.setMargins(24, 0, 0, 24)
      id = View.generateViewId()
      container.addView(settingsButton, params)
    }

    // Settings panel (above button)
    panel.apply {
      val params =
          RelativeLayout.LayoutParams(
              RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
      // settingsButton is given a generated id when it is added to container, and this ABOVE rule
      // is keyed to that id. The panel depends on the button being added to container first.
      params.addRule(RelativeLayout.ABOVE, settingsButton.id)
      params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
      params.setMargins(24, 0, 24, 8)
      container.addView(panel, params)
    }

    // Set up slider listeners
    settingsPanel.apply {
        // Each slider's listener from createSliderRow is replaced here by one bound to this
        // activity. Progress is set after attaching, so the new listener sees the disparity change
        // from 150 to 74 and the dilation change from 50 to 6. Both arrive with fromUser false.
        // The two parallax sliders keep their creation values with no callback.
        disparitySlider!!.setOnSeekBarChangeListener(SeekBarListener(this@SpatialifyPlayground, 5))
      disparitySlider!!.progress = 74
      dilationRatioSlider!!.setOnSeekBarChangeListener(
              SeekBarListener(this@SpatialifyPlayground, 4)
          )
      dilationRatioSlider!!.progress = 6
      screenDistanceSlider!!.setOnSeekBarChangeListener(SeekBarListener(this@SpatialifyPlayground, 7))
      farFieldDistanceSlider!!.setOnSeekBarChangeListener(SeekBarListener(this@SpatialifyPlayground, 6))
      // The switch listeners are attached whether or not parallaxEnabled is set; a disabled switch
      // ignores touches but can still be set in code.
      showDepthMapToggle!!.setOnCheckedChangeListener(DepthMapToggleListener(this@SpatialifyPlayground))
        showWireframeToggle!!.setOnCheckedChangeListener(
              WireframeToggleListener(this@SpatialifyPlayground)
          )
    }

    // Create metrics overlay
    metricsOverlay =
        TextView(this).apply {
          EntityMetadata.tag(this)
          setBackgroundColor(Color.argb(180, 0, 0, 0))
          setTextColor(Color.WHITE)
          textSize = 12f
          setPadding(16, 16, 16, 16)
          gravity = Gravity.START
          text = "Frame Metrics: Loading..."
        }
    val metricsParams =
        RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
    metricsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
    metricsParams.addRule(RelativeLayout.ALIGN_PARENT_START)
    metricsParams.setMargins(16, 16, 0, 0)
    // Added after the depth view, so it draws over the top-start corner.
    container.addView(metricsOverlay, metricsParams)

    // Start metrics ticker
    metricsHandler.post(metricsRunnable)

    // Load image or video
    imageLoader = ImageLoader(stereoDepthView)
    if (imageUrl != null) {
      loadImage(imageUrl!!)
    }

    // With 3D video on, VideoLoader is created even without a URL, for the same reason. Otherwise
    // videoLoader stays null, and every safe call on it does nothing.
    if (!disable3dVideo) {
      videoLoader = VideoLoader(this, stereoDepthView)
      if (videoUrl != null) {
        loadVideo(videoUrl!!)
      }
    } else {
      if (videoUrl != null) {
        // Show loading indicator
        loadingSpinner.visibility = View.VISIBLE
        errorView.visibility = View.GONE

        // Create and add SurfaceView for video playback

        surfaceView =
            SurfaceView(this)
                .apply {
                  holder.addCallback(
                      SurfaceCallback2(
                          this@SpatialifyPlayground,
                          videoUrl!!
                      )
                  )
                }

        val videoLayoutParams =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        // Index 0 puts it first in drawing order, under stereoDepthView and every overlay.
        container.addView(surfaceView, 0, videoLayoutParams) // Add behind other views
      }
    }
  }

  /**
   * Marks the loader active at scale 1.0 and then loads. The two ActivityCallbacks (codes 11 and
   * 12) and a LoadErrorCallback carrying the url all receive this activity. The safe calls make
   * this a no-op while imageLoader is null.
   */
  private fun loadImage(url: String) {
    imageLoader?.active = true
    imageLoader?.scale = 1.0f
    imageLoader?.load(
        url,
        ActivityCallback(this, 11),
        ActivityCallback(this, 12),
        LoadErrorCallback(this, url, 5)
    )
  }

  /**
   * Same shape as loadImage with codes 13, 14 and 6; videoLoader is null when disable3dVideo is
   * set, so nothing happens on that path.
   */
  private fun loadVideo(url: String) {
    videoLoader?.active = true
    videoLoader?.scale = 1.0f
    videoLoader?.load(
        url,
        ActivityCallback(this, 13),
        ActivityCallback(this, 14),
        LoadErrorCallback(this, url, 6)
    )
  }

  /**
   * Releases the player and detaches the SurfaceView. The isInitialized check covers runs where no
   * SurfaceView was ever made, because reading an unassigned lateinit throws.
   */
  private fun stopSurfaceVideo() {
    mediaPlayer?.release()
    mediaPlayer = null
    if (::surfaceView.isInitialized) container.removeView(surfaceView)
  }

  override fun onBackPressed() {
    finish()
  }

  /**
   * The ticker is removed first so no queued tick runs while the loaders, view and session below
   * are released; super.onDestroy comes last.
   */
  override fun onDestroy() {
    metricsHandler.removeCallbacks(metricsRunnable)
    mediaPlayer?.release()
    mediaPlayer = null
    imageLoader?.task?.cancel(true)
    imageLoader?.task = null
    videoLoader?.release()
    imageLoader = null
    videoLoader = null
    stereoDepthView.release()
    headposeProvider?.stop()
    headposeProvider = null
    super.onDestroy()
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Replaces the stored intent so later getIntent calls return these extras.
    setIntent(intent)

    val newUseSi = intent.getBooleanExtra("use_si", false)
    // When use_si differs, the same intent is relaunched as a fresh activity, because the config
    // was passed to the StereoDepthView constructor.
    if (newUseSi != useSi) {
      finish()
      startActivity(intent)
      return
    }

    val newImageUrl = intent.getStringExtra("image_url")
    val newVideoUrl = intent.getStringExtra("video_url")

    // The image wins when both extras are present; with neither, only the stored intent changes
    // and the current media stays. The image path releases the video loader and any surface video
    // before loading.
    if (newImageUrl != null) {
      imageUrl = newImageUrl
      videoUrl = null
      videoLoader?.release()
      stopSurfaceVideo()
      loadImage(newImageUrl)
    } else if (newVideoUrl != null) {
      videoUrl = newVideoUrl
      imageUrl = null
      // The video path cancels any pending image task, then picks its route by the disable3dVideo
      // value fixed in onCreate.
      imageLoader?.task?.cancel(true)
      imageLoader?.task = null
      if (disable3dVideo) {
        // The old SurfaceView is removed before the new one is made, so only one sits in
        // container; the new one goes in at index 0, as in onCreate.
        stopSurfaceVideo()
        loadingSpinner.visibility = View.VISIBLE
        errorView.visibility = View.GONE
        surfaceView =
            SurfaceView(this).apply {
              holder.addCallback(SurfaceCallback2(this@SpatialifyPlayground, newVideoUrl))
            }
        val videoLayoutParams =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        container.addView(surfaceView, 0, videoLayoutParams)
      } else {
        loadVideo(newVideoUrl)
      }
    }
  }
}
