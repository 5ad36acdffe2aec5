package com.lorletix.ocui.view.drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import androidx.annotation.ColorInt

/**
 * Progress drawable that draws the gradient clipped to a row of rounded steps. The number of steps
 * and the spacing between them, in pixels, are specified at construction time. The level (0 to
 * 10000) decides how many steps are shown.
 */
internal class OCAnimatedStepProgressDrawable(
    private val context: Context,
    @ColorInt solidFillColor: Int,
    @ColorInt gradientStop1: Int,
    @ColorInt gradientStop2: Int,
    @ColorInt gradientStop3: Int,
    private val spacing: Int,
    private val numOfSteps: Int,
    private val cornerRadius: Float,
) :
    ProgressGradientDrawable(
        context,
        solidFillColor,
        intArrayOf(gradientStop1, gradientStop2, gradientStop3, gradientStop1)) {

  private val tempDrawBounds: RectF = RectF()
  private val tempStepRect: RectF = RectF()
  private val clipPath: Path = Path()

  /** Computed in [onDrawWithGradient], reset when the bounds change. */
  private var stepWidth: Int = 0

  private var numOfStepsDisplayed: Int = 0

  private fun getNumOfStepsToDisplay(levelValue: Int): Int {
    // The level runs from 0 to 10000. With 5 steps, level 1999 gives 0 and is bumped to 1 below,
    // while level 2000 gives 1.
    var levelInSteps = (levelValue * numOfSteps) / 10000
    if (levelValue > 0 && levelInSteps == 0) {
      // Round display value up to 1 if level is greater than 0 to avoid displaying nothing visually
      levelInSteps += 1
    }
    return levelInSteps
  }

  override fun onBoundsChanged() {
    stepWidth = 0
  }

  override fun onDrawWithGradient(
      canvas: Canvas,
      gradientPaint: Paint,
      progress: Float,
      lightenProgress: Float
  ) {
    val bounds: Rect = bounds

    // Zero means not yet computed. A step width that truly rounds to zero is recomputed on every
    // draw, and a zero width or step count draws nothing.
    if (stepWidth == 0) {
      // Lazily compute step width based on size of bounds.
      val width: Int = bounds.width()
      if (width <= 0 || numOfSteps <= 0) {
        return
      }
      // Width left after the gaps, split evenly; integer division drops the remainder. For
      // example, width 100, spacing 4 and 5 steps give (100 - 16) / 5 = 16 pixels per step.
      stepWidth = (width - (spacing * (numOfSteps - 1))) / numOfSteps
    }

    val numOfStepsToDisplay = getNumOfStepsToDisplay(level)
    if (numOfStepsToDisplay <= 0) {
      return
    }

    // Create rectangles for each of the steps to clip.
    val boundsHeight: Float = bounds.height().toFloat()
    clipPath.reset()
    for (i in 0 until numOfStepsToDisplay) {
      // Steps are laid out from x = 0 instead of from bounds.left, so this assumes the bounds
      // start at the origin.
      val stepX = (stepWidth + spacing) * i
      tempStepRect.set(
          stepX.toFloat(), 0f, (stepX + stepWidth).toFloat(), boundsHeight)
      clipPath.addRoundRect(tempStepRect, cornerRadius, cornerRadius, Path.Direction.CW)
    }
    // Set the clipPath as the clip for this view (combine with the existing drawable bounds)
    val restoreToCount = canvas.save()
    // Drawing is limited to the union of the step shapes, so the gaps between steps stay empty.
    canvas.clipPath(clipPath)

    // Draw a standard rounded rect progress bar with translated gradient.
    val translateX: Float = progress * bounds.width()
    // The canvas shifts left by the progress fraction of the width while the rect shifts right by
    // the same amount. The bar stays in place and only the gradient slides.
    canvas.translate(-translateX, 0f)

    tempDrawBounds.set(
        (bounds.left + translateX),
        bounds.top.toFloat(),
        (bounds.right + translateX),
        boundsHeight)

    canvas.drawRoundRect(tempDrawBounds, cornerRadius, cornerRadius, gradientPaint)

    // Restore the previous clip and translation
    canvas.restoreToCount(restoreToCount)

    // Remember how many steps were last drawn
    numOfStepsDisplayed = numOfStepsToDisplay
  }

  override fun onLevelChange(level: Int): Boolean {
    super.onLevelChange(level)

    // Only update if the level changes the number of steps displayed.
    return if (getNumOfStepsToDisplay(level) != numOfStepsDisplayed) {
      invalidateSelf()
      true
    } else {
      false
    }
  }
}
