/*
 * Draws a drop shadow as two rounded-rect paths filled with blurred paints: the top one over the
 * bounds, and the bottom one shifted down by offsetY. Paths, paints, radius and offset live in a
 * DropShadowState that getConstantState hands out as is, until mutate swaps in a copy. inflate
 * reads the corner radius from XML and, given a theme, calls applyTheme to set colors, blur
 * filters and offset. onBoundsChange and setBorderRadius rebuild the paths from the current
 * bounds.
 */
package com.lorletix.ocui.view.drawable

import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import com.lorletix.horizonmediaplayer.R
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * A drawable that draws two rounded rect shadows with different blur radiuses, the bottom one
 * offset downwards. The shadow colors come from the theme, the corner radius can come from XML.
 *
 * Calling [setBorderRadius] rebuilds the shadow paths and invalidates the drawable.
 */
public class OCDropShadowDrawable(
    private var drawableState: DropShadowState = DropShadowState()) : Drawable() {

  private val tempRectF: RectF = RectF()

  private var mutated: Boolean = false

  /**
   * The bottom path is the same rect moved down by offsetY; e.g. bounds 0,0,100,50 with offsetY 32
   * give a bottom rect 0,32,100,82.
   */
  private fun updateShadowPaths() {
    tempRectF.set(bounds)

    // Update the top shadow path
    drawableState.topPath.reset()
    drawableState.topPath.addRoundRect(
        tempRectF, drawableState.borderRadius, drawableState.borderRadius, Path.Direction.CW)

    // Update the bottom shadow path. We offset the same rect for this one.
    tempRectF.offset(0f, drawableState.offsetY)
    drawableState.bottomPath.reset()
    drawableState.bottomPath.addRoundRect(
        tempRectF, drawableState.borderRadius, drawableState.borderRadius, Path.Direction.CW)

    invalidateSelf()
  }

  override fun applyTheme(theme: Resources.Theme) {
    super.applyTheme(theme)

    // radiusValue is only set by inflate, so a drawable built in code keeps its current
    // borderRadius here.
    val v = drawableState.radiusValue
    if (v != null) {
      v.applyTheme(theme)
      drawableState.borderRadius = ShadowDimension.resolve(theme.resources, v, drawableState.borderRadius)
    }

    drawableState.topPaint.color = ColorResolver.resolveColor(theme, R.attr.ocSemanticShadowsDropShadowDropShadowTop, 0)
    // OUTER blurs only outside the path, leaving the shape's interior unpainted; the bottom paint
    // uses NORMAL and blurs both sides.
    drawableState.topPaint.maskFilter = BlurMaskFilter(drawableState.topBlurRadius, BlurMaskFilter.Blur.OUTER)

    drawableState.bottomPaint.color = ColorResolver.resolveColor(theme, R.attr.ocSemanticShadowsDropShadowDropShadowBottom, 0)
    drawableState.bottomPaint.maskFilter = BlurMaskFilter(drawableState.bottomBlurRadius, BlurMaskFilter.Blur.NORMAL)

    // The new offset only reaches the paths when they are next rebuilt, by onBoundsChange or
    // setBorderRadius.
    drawableState.offsetY = 16f.toPx(theme.resources)
  }

  override fun canApplyTheme(): Boolean {
    return true
  }

  override fun draw(canvas: Canvas) {
    canvas.drawPath(drawableState.topPath, drawableState.topPaint)
    canvas.drawPath(drawableState.bottomPath, drawableState.bottomPaint)
  }

  override fun getConstantState(): ConstantState {
    // The state itself is returned, not a copy, so drawables created from it share paths and
    // paints.
    drawableState.changingConfigurations = changingConfigurations
    return drawableState
  }

  override fun getDirtyBounds(): Rect {
    // The dirty bound combines both blurred shadows
    val bounds = copyBounds()

    // Each shadow rect grows by its blur radius on every side, since blur spreads paint past the
    // path; e.g. bounds 0,0,100,50 with topBlurRadius 8 give -8,-8,108,58.
    tempRectF.set(bounds)
    tempRectF.inset(-drawableState.topBlurRadius, -drawableState.topBlurRadius)

    val bottomRect = RectF(bounds)
    bottomRect.offset(0f, drawableState.offsetY)
    bottomRect.inset(-drawableState.bottomBlurRadius, -drawableState.bottomBlurRadius)

    // With bottomBlurRadius 12 and offsetY 32 the bottom rect is -12,20,112,94, so the rounded-out
    // union written into the copy is -12,-8,112,94.
    tempRectF.union(bottomRect)
    tempRectF.roundOut(bounds)
    return bounds
  }

  override fun getOpacity(): Int {
    return PixelFormat.TRANSLUCENT
  }

  override fun getOutline(outline: Outline) {}

  @Throws(IOException::class, XmlPullParserException::class)
  override fun inflate(
      r: Resources, parser: XmlPullParser, attrs: AttributeSet, theme: Resources.Theme?) {
    super.inflate(r, parser, attrs, theme)

    val typedArray: TypedArray =
        theme?.obtainStyledAttributes(attrs, DropShadowStyleable.ATTRS, 0, 0)
            ?: r.obtainAttributes(attrs, DropShadowStyleable.ATTRS)
    try {
      // The raw value is kept in radiusValue so applyTheme can resolve it again against a later
      // theme.
      val value = typedArray.peekValue(0)
      val v = ShadowDimension(value)
      drawableState.radiusValue = v
      drawableState.borderRadius = ShadowDimension.resolve(r, v, drawableState.borderRadius)
    } finally {
      typedArray.recycle()
    }

    // Without a theme, colors, blur filters and offset stay unset until applyTheme is called.
    if (theme != null) {
      applyTheme(theme)
    }
  }

  override fun mutate(): Drawable {
    // The state is replaced only once, so this drawable stops sharing it with others from the same
    // constant state.
    if (!mutated && super.mutate() === this) {
      drawableState = DropShadowState(drawableState)
      mutated = true
    }
    return this
  }

  override fun onBoundsChange(bounds: Rect) {
    super.onBoundsChange(bounds)
    updateShadowPaths()
  }

  override fun setAlpha(alpha: Int) {}

  /** Sets the corner radius of both shadow paths and rebuilds them. */
  public fun setBorderRadius(radius: Float) {
    drawableState.borderRadius = radius
    updateShadowPaths()
  }

  override fun setColorFilter(colorFilter: ColorFilter?) {}

  private fun Float.toPx(resources: Resources): Float {
    // Converts dp to pixels; e.g. 16 at density 2 gives 32.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, this, resources.displayMetrics)
  }
}
