package com.lorletix.ocui.view.drawable

import app.support.GradientConstants
import app.support.OcuiConfigHolder
import app.support.ThemeHelper

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.annotation.AttrRes

/**
 * Draws a progress animation with a gradient between several colors.
 *
 * Subclasses need to implement the [onDrawWithGradient] method & [onBoundsChanged] if needed.
 */
internal abstract class ProgressGradientDrawable(
    context: Context,
    solidFillColor: Int,
    val colors: IntArray
) : Drawable(), Animatable {

  val colorsArray: IntArray
    get() = colors

  var progress = 0f
  var lightenProgress = 0f
  val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG)
  private val solidPaint =
      Paint(Paint.ANTI_ALIAS_FLAG).also { paint -> paint.setColor(solidFillColor) }
  var isCompleted = false
    private set

  /** Animator for cycling the progress of the gradient. */
  private val animator =
      ValueAnimator.ofFloat(0f, 1f).apply {
        duration =
            resolveDimensionAttribute(
                    context = context,
                    defaultValue = 3000f, // 3 sec duration by default
                    attrResId = 2130969539,
                )
                .toLong()
        interpolator = LinearInterpolator()
        // The cycle repeats until stop, completion or dispose; each repeat goes from 0 back to 1.
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener { animation ->
          progress = animation.animatedValue as Float
          invalidateSelf()
        }
      }

  /** The bounds of the drawable have changed and the gradient needs to be recreated. */
  protected var boundsChanged = true

  // A smaller maximum applies when the theme helper reports so for this context.
  private val maxLightenPercentage: Float =
      if (ThemeHelper.useReducedLighten(context)) {
        resolveDimensionAttribute(context = context, defaultValue = 0.2f, attrResId = 2130969541)
      } else {
        resolveDimensionAttribute(context = context, defaultValue = 0.35f, attrResId = 2130969540)
      }

  /** Animator lowering the visual intensity of the color of the progress drawable. */
  private val lightenAnimator =
      ValueAnimator.ofFloat(0f, 1f).apply {
        duration =
            resolveDimensionAttribute(
                    context = context,
                    defaultValue = 200f, // 0.2 sec duration by default
                    attrResId = 2130969401,
                )
                .toLong()
        interpolator = DecelerateInterpolator()
        addUpdateListener { animation ->
          lightenProgress = animation.animatedValue as Float
          applyLightenEffectToGradient()
          invalidateSelf()
        }
      }

  abstract fun onDrawWithGradient(
      canvas: Canvas,
      gradientPaint: Paint,
      progress: Float,
      lightenProgress: Float
  )

  /**
   * Hook method to do additional work when the bounds change. Implementations can choose to update
   * some flags that would trigger a redraw on the next draw call or perform whatever logic is
   * needed when the bounds change.
   */
  open fun onBoundsChanged() {}

  /** Start the progress animation. */
  override fun start() {
    // Handler ensures it runs on the main thread.
    Handler(Looper.getMainLooper()).post {
      // A paused animator still reports isRunning, so the resume branch is reached only through
      // isPaused being checked second. A stopped animator starts over from 0.
      if (!animator.isRunning) {
        animator.start()
      } else if (animator.isPaused) {
        animator.resume()
      }
    }

    // Force run the next draw() call.
    invalidateSelf()
  }

  /** Pause the progress animation. */
  override fun stop() {
    // Pausing keeps progress, so a later start() resumes from the same frame.
    animator.pause()

    // Force run the next draw() call.
    invalidateSelf()
  }

  /**
   * Triggers recreating the gradient with the new bounds if that's needed. It is expected that this
   * method is part of every draw call.
   */
  private fun recreateGradientIfBoundsChanged() {
    if (!boundsChanged) {
      return
    }
    // The flag is cleared before building the shader, so only a later onBoundsChange sets it
    // again.
    boundsChanged = false
    val bounds = bounds
    // Colors and GradientConstants.POSITIONS must have equal lengths, or LinearGradient throws.
    gradientPaint.shader =
        LinearGradient(
            bounds.left.toFloat(),
            bounds.top.toFloat(),
            bounds.right.toFloat(),
            bounds.bottom.toFloat(),
            colors,
            GradientConstants.POSITIONS,
            Shader.TileMode.REPEAT,
        )
  }

  /** Update the lightened progress color each time the lightenProgress value changes. */
  fun applyLightenEffectToGradient() {
    val bounds = bounds
    // With a 0.35 maximum and lightenProgress 0.5, each color is blended 17.5% of the way toward
    // white.
    val lightenAmount = maxLightenPercentage * lightenProgress
    var gradientColors = colors
    // At zero the original colors are reused without allocating a new array.
    if (lightenAmount > 0f) {
      gradientColors =
          colors
              .map { color ->
                GradientConstants.ARGB_EVALUATOR.evaluate(lightenAmount, color, Color.WHITE) as Int
              }
              .toIntArray()
    }
    // Unlike the bounds check, this always replaces the shader, so a lighten frame also picks up
    // the current bounds.
    gradientPaint.shader =
        LinearGradient(
            bounds.left.toFloat(),
            bounds.top.toFloat(),
            bounds.right.toFloat(),
            bounds.bottom.toFloat(),
            gradientColors,
            GradientConstants.POSITIONS,
            Shader.TileMode.REPEAT,
        )
  }

  override fun draw(canvas: Canvas) {
    recreateGradientIfBoundsChanged()
    onDrawWithGradient(
        canvas,
        if (isCompleted && !OcuiConfigHolder.isRldsEnabled()) solidPaint else gradientPaint,
        progress,
        lightenProgress,
    )
  }

  override fun setAlpha(alpha: Int) {
    gradientPaint.alpha = alpha
    solidPaint.alpha = alpha
  }

  override fun setColorFilter(colorFilter: ColorFilter?) {
    gradientPaint.colorFilter = colorFilter
    solidPaint.colorFilter = colorFilter
  }

  override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
    val changed = super.setVisible(visible, restart)
    if (visible) {
      // Becoming visible always restarts the cycle, even after completion, since start() does not
      // check isCompleted.
      start()
      return changed
    }
    stop()
    return changed
  }

  override fun onLevelChange(level: Int): Boolean {
    super.onLevelChange(level)

    // Handle level complete
    if (level >= MAX_LEVEL) {
      // A repeated full level must not restart the lighten animation or post another cancel.
      if (!isCompleted) {
        isCompleted = true
        // Handler to ensure this runs on the main thread
        Handler(Looper.getMainLooper()).post {
          // The lighten animation starts before the cycle is cancelled, so progress keeps its last
          // value and the completed frame is drawn at a fixed position.
          lightenAnimator.start()
          animator.cancel()
        }
      }
      return true
    }

    // Handle level reset
    if (isCompleted) {
      isCompleted = false
      // Handler to ensure this runs on the main thread
      lightenProgress = 0f
      // Reversing runs lightenProgress from its current value back to 0, and each update rebuilds
      // the shader with fewer white-blended colors. The zero set above is overwritten by the first
      // update frame.
      Handler(Looper.getMainLooper()).post { lightenAnimator.reverse() }
      // This only rebuilds the shader if the bounds changed since the last draw; otherwise the
      // lightened shader stays until the reverse animation replaces it.
      recreateGradientIfBoundsChanged()
      return true
    }

    return true
  }

  override fun getOpacity(): Int {
    // Pixels may be partially transparent.
    return PixelFormat.TRANSLUCENT
  }

  override fun isRunning(): Boolean {
    // This also reports running while only the lighten animation is active after completion.
    return animator.isRunning || lightenAnimator.isRunning
  }

  public override fun onBoundsChange(bounds: Rect) {
    super.onBoundsChange(bounds)
    // The shader is rebuilt lazily on the next draw, not here.
    boundsChanged = true
    onBoundsChanged()
  }

  /** Release resources. */
  fun dispose() {
    animator.cancel()
    // Removing listeners keeps late frames from invalidating a drawable that is being released.
    animator.removeAllUpdateListeners()
    lightenAnimator.cancel()
    lightenAnimator.removeAllUpdateListeners()
  }

  companion object {
    const val MAX_LEVEL = 10000

    /** Given a float dimens attribute, resolve against the context and if not found return the default. */
    private fun resolveDimensionAttribute(
        context: Context,
        defaultValue: Float,
        @AttrRes attrResId: Int
    ): Float {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(attrResId, typedValue, true)
        // resolveAttribute's return value is ignored; an unresolved attribute leaves the type at
        // TYPE_NULL, so any non-dimension result falls back to the default.
        return if (typedValue.type != TypedValue.TYPE_DIMENSION) {
            defaultValue // not a dimension so can't read the value
        } else {
            // The value is scaled by display metrics, so a duration or percentage stored as dp
            // gets multiplied by density; plain px values come through unchanged.
            TypedValue.complexToDimension(typedValue.data, context.resources.displayMetrics)
        }
    }
  }
}
