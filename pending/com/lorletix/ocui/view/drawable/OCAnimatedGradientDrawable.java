/*
 * Draws a rounded rectangle filled with the gradient paint that the parent class supplies, and
 * makes only the gradient appear to slide horizontally. onDrawWithGradient shifts the canvas right
 * by progress times the bounds width and shifts the rectangle left by the same amount, so the
 * shape stays on the bounds while the paint moves. The corner radius is set by the constructor,
 * and inflate can overwrite it from XML attributes after the parent has inflated.
 */
package com.lorletix.ocui.view.drawable;

import app.support.AndroidCompatUtil;
import support.GradientStyleable;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OCAnimatedGradientDrawable extends ProgressGradientDrawable {
  public int mCornerRadius;
  public RectF mTempDrawBounds;

  public OCAnimatedGradientDrawable(
      final Context context,
      final int orientation,
      final int startColor,
      final int centerColor,
      final int endColor,
      final int cornerRadius) {
    super(
        context,
        orientation,
        new int[] {startColor, centerColor, endColor, startColor});
    mTempDrawBounds = AndroidCompatUtil.newRectF();
    this.mCornerRadius = cornerRadius;
  }

  @Override
  public void inflate(
      final Resources resources,
      final XmlPullParser parser,
      final AttributeSet attrs,
      final Resources.Theme theme)
      throws IOException, XmlPullParserException {
    super.inflate(resources, parser, attrs, theme);
    final int[] styleable = GradientStyleable.ATTRS;
    // With no theme, attributes are read unstyled from the resources; with a theme, themed values
    // and references resolve.
    final TypedArray a = theme == null
        ? resources.obtainAttributes(attrs, styleable)
        : theme.obtainStyledAttributes(attrs, styleable, 0, 0);
    try {
      // Index 3 of the styleable holds the corner radius.
      mCornerRadius = a.getDimensionPixelSize(3, 0);
    } finally {
      // Recycling in finally returns the TypedArray even when reading the dimension throws.
      a.recycle();
    }
  }

  @Override
  public void onDrawWithGradient(
      final Canvas canvas,
      final Paint gradientPaint,
      final float progress,
      final float progressDegrees) {
    final Rect bounds = getBounds();
    canvas.save();
    // Example: progress 0.25 with a width of 200 translates by 50, and the rectangle is moved left
    // by 50, so on screen it still covers the bounds.
    final float translateX = progress * bounds.width();
    canvas.translate(translateX, 0);
    mTempDrawBounds.left = bounds.left - translateX;
    mTempDrawBounds.top = bounds.top;
    mTempDrawBounds.right = bounds.right - translateX;
    mTempDrawBounds.bottom = bounds.bottom;
    canvas.drawRoundRect(mTempDrawBounds, mCornerRadius, mCornerRadius, gradientPaint);
    canvas.restore();
  }
}
