/*
 * A FrameLayout stacking a horizontal ProgressBar and an end-aligned percentage label; each setter
 * stores its value and calls update, which rebuilds the step drawables in stepped mode and then
 * syncs max, progress and label. The bar's max is the step count, so progress moves in whole
 * steps.
 */
package com.lorletix.ocui.view.performance

import X.PixelUtils
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.lorletix.horizonmediaplayer.R
import com.lorletix.ocui.view.drawable.OCStepProgressDrawable

/**
 * A horizontal progress bar. In continuous mode (0) it fills smoothly; in stepped mode (1) it is a
 * row of numOfSteps steps of which completedSteps are filled. With showProgressPercentage the
 * share done is shown as text ("50%").
 */
open class OCProgressBar(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
    FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
  val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
  val percentageView = TextView(context)

  var progressMode = MODE_CONTINUOUS
    private set
  var numOfSteps = 1
    private set
  var completedSteps = 0
    private set

  private val fillColor: Int

  init {
    val value = TypedValue()
    fillColor =
        if (context.theme.resolveAttribute(R.attr.ocCoreComponentProgressBarDeterminateFillFill, value, true)) value.data
        else Color.WHITE
    progressBar.isIndeterminate = false
    addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL))
    percentageView.visibility = GONE
    addView(percentageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
    // Run once so a new bar reads progress 0 of 1 and "0%".
    update()
  }

  fun setProgressMode(mode: Int) {
    progressMode = mode
    update()
  }

  fun setNumOfSteps(numOfSteps: Int) {
    // Raising to at least 1 also keeps percentage from dividing by zero.
    this.numOfSteps = maxOf(1, numOfSteps)
    update()
  }

  fun setCompletedSteps(completedSteps: Int) {
    this.completedSteps = completedSteps
    update()
  }

  fun setShowProgressPercentage(show: Boolean) {
    // Only visibility changes; update keeps the text current even while hidden.
    percentageView.visibility = if (show) VISIBLE else GONE
  }

  /** The share of the steps completed, in percent (0 to 100). */
  fun percentage(): Int = completedSteps.coerceIn(0, numOfSteps) * 100 / numOfSteps

  private fun update() {
    if (progressMode == MODE_STEPPED) {
      val spacing = PixelUtils.toPixels(4f).toInt()
      // The track keeps the fill's RGB with its alpha byte set to 0x40, a faint copy of the fill.
      val track = OCStepProgressDrawable(step((fillColor and 0x00FFFFFF) or 0x40000000), spacing, numOfSteps, false)
      val fill = OCStepProgressDrawable(step(fillColor), spacing, numOfSteps, true)
      progressBar.progressDrawable =
          LayerDrawable(arrayOf<Drawable>(track, fill)).apply {
            // These ids tell ProgressBar which layer is the background and which follows the
            // progress.
            setId(0, android.R.id.background)
            setId(1, android.R.id.progress)
          }
    }
    progressBar.max = numOfSteps
    progressBar.progress = completedSteps.coerceIn(0, numOfSteps)
    percentageView.text = "${percentage()}%"
  }

  private fun step(color: Int): Drawable =
      GradientDrawable().apply {
        setColor(color)
        cornerRadius = PixelUtils.toPixels(2f)
      }

  companion object {
    const val MODE_CONTINUOUS = 0
    const val MODE_STEPPED = 1
  }
}
