/*
 * Builds a full-screen black layout in code that holds the stereo depth view, a centered spinner
 * and the bottom-left controls, then hands one image URL to an ImageLoader bound to that view.
 * onCreate assigns every lateinit view before the load starts, because the depth view's success
 * callback and the loader's callbacks touch the spinner, label and controls row. The label reads
 * "Loading..." until depth generation succeeds, which hides the spinner and label and reveals the
 * slider row. onDestroy stops and cancels the loader, then releases the depth view.
 */
package com.lorletix.spatialify.panel

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import app.support.CallbackDispatcher
import app.support.ConfigDefaults
import app.support.ImageLoader
import app.support.StereoDepthView

/**
 * Shows an image (intent data or extra `uri`: http(s), file, content) in 3D on a stereo depth view
 * that renders it in the app. The controls sit at the image's bottom-left (CallbackDispatcher case
 * 39 places them): scale type (fit or crop), backward warp, a status label while loading, and the
 * disparity slider once the depth view is ready. Load and depth failures are told in the label
 * (cases 40 and 38).
 */
class DepthImageViewer : Activity() {
  lateinit var stereoDepthView: StereoDepthView
  lateinit var loadingSpinner: View
  lateinit var scaleTypeButton: ImageButton
  lateinit var backwardWarpButton: ImageButton
  lateinit var labelButton: TextView
  lateinit var controlsContainer: LinearLayout
  var imageLoader: ImageLoader? = null

  companion object {
    @JvmStatic
    fun showStatus(viewer: DepthImageViewer, message: String) {
      viewer.labelButton.text = message
      viewer.labelButton.visibility = View.VISIBLE
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val container = RelativeLayout(this).apply { setBackgroundColor(Color.BLACK) }
    setContentView(container)

    stereoDepthView =
        StereoDepthView(this, null, ConfigDefaults.DEFAULT, false).apply {
          id = View.generateViewId()
          scaleType = ImageView.ScaleType.FIT_CENTER
          onResize = { CallbackDispatcher(this@DepthImageViewer, 39)(it) }
          dispatcher = CallbackDispatcher(this@DepthImageViewer, 38)
          // Runs only after depth generation succeeds, by which time onCreate has assigned the
          // views it toggles.
          onDepthMapGenerationSuccess = {
            loadingSpinner.visibility = View.GONE
            labelButton.visibility = View.GONE
            controlsContainer.visibility = View.VISIBLE
          }
        }
    container.addView(
        stereoDepthView,
        RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            .apply { addRule(RelativeLayout.CENTER_IN_PARENT) })

    // Starts hidden and becomes visible only through the first callback passed to load below.
    loadingSpinner = ProgressBar(this, null, android.R.attr.progressBarStyleLarge).apply { visibility = View.GONE }
    container.addView(
        loadingSpinner,
        RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            .apply { addRule(RelativeLayout.CENTER_IN_PARENT) })

    // Fit and crop alternate; the icon shows the current one.
    scaleTypeButton =
        ImageButton(this).apply {
          setImageResource(android.R.drawable.ic_menu_zoom)
          setOnClickListener {
            // fit is true for any type other than FIT_CENTER, so a tap from CENTER_CROP goes to
            // FIT_CENTER and a tap from FIT_CENTER goes to CENTER_CROP.
            val fit = stereoDepthView.scaleType != ImageView.ScaleType.FIT_CENTER
            stereoDepthView.scaleType = if (fit) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
            setImageResource(if (fit) android.R.drawable.ic_menu_zoom else android.R.drawable.ic_menu_crop)
          }
        }
    // Dimmed while backward warp is off.
    backwardWarpButton =
        ImageButton(this).apply {
          setImageResource(android.R.drawable.ic_menu_rotate)
          setOnClickListener {
            stereoDepthView.backwardWarp = !stereoDepthView.backwardWarp
            alpha = if (stereoDepthView.backwardWarp) 1f else 0.6f
          }
        }
    labelButton = TextView(this).apply {
      setTextColor(Color.WHITE)
      setBackgroundColor(Color.argb(180, 0, 0, 0))
      setPadding(16, 8, 16, 8)
    }
    controlsContainer =
        LinearLayout(this).apply {
          visibility = View.GONE
          addView(
              SeekBar(this@DepthImageViewer).apply {
                // With max 1000 and the division by 10000 below, disparity spans 0 to 0.1 in steps
                // of 0.0001.
                max = 1000
                setOnSeekBarChangeListener(
                    object : SeekBar.OnSeekBarChangeListener {
                      override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        stereoDepthView.disparity = progress / 10000f
                      }

                      override fun onStartTrackingTouch(seekBar: SeekBar) {}

                      override fun onStopTrackingTouch(seekBar: SeekBar) {}
                    })
                // Set after the listener is attached, so onProgressChanged runs at once and the
                // depth view starts with disparity 74 / 10000 = 0.0074.
                progress = 74
              },
              LinearLayout.LayoutParams(400, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
    for (control in listOf<View>(scaleTypeButton, backwardWarpButton, labelButton, controlsContainer)) {
      container.addView(
          control,
          RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
              .apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
              })
    }

    val url = intent.dataString ?: intent.getStringExtra("uri")
    // A null, empty or whitespace-only URL ends the activity before any loader exists, so
    // imageLoader stays null for onDestroy.
    if (url.isNullOrBlank()) {
      Log.e("DepthImageViewer", "No image URL provided")
      finish()
      return
    }
    showStatus(this, "Loading...")
    imageLoader =
        ImageLoader(stereoDepthView).apply {
          active = true
          // The arguments are the URL, a callback that shows the spinner, an empty callback, and
          // one that routes its argument to CallbackDispatcher case 40.
          load(url, { loadingSpinner.visibility = View.VISIBLE }, {}, { CallbackDispatcher(this@DepthImageViewer, 40)(it) })
        }
  }

  override fun onDestroy() {
    // The safe calls do nothing when no loader was made; the loader is deactivated and its task
    // cancelled before the depth view is released.
    imageLoader?.active = false
    imageLoader?.task?.cancel(true)
    imageLoader = null
    // Guards a destroy that follows an onCreate which threw before the depth view was assigned.
    if (::stereoDepthView.isInitialized) stereoDepthView.release()
    super.onDestroy()
  }
}
