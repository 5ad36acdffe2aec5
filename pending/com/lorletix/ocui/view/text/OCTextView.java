/*
 * Text view that sizes its font and line height from attributes or theme defaults, optionally
 * scaling both through DensityScaler. The font size is applied first, and the line spacing is then
 * derived from the paint's font metrics so that each line reaches the requested height. Enabling
 * or disabling the view also sets its alpha.
 */
package com.lorletix.ocui.view.text;

import app.support.EnabledAlpha;
import app.support.Styleables;
import app.support.ThemeDimens;
import app.support.DensityScaler;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Component to display text with support for dynamic font scaling.
 */
public class OCTextView extends TextView {

  public OCTextView(Context context) {
    super(context);
    applyAttributes(null, 0, 0);
  }

  public OCTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyAttributes(attrs, 0, 0);
  }

  public OCTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    applyAttributes(attrs, defStyleAttr, 0);
  }

  public OCTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    applyAttributes(attrs, defStyleAttr, defStyleRes);
  }

  /**
   * Runs once from each constructor, after TextView has applied its own attributes, so the values
   * set here override the ones TextView set.
   */
  private void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    final Resources res = getResources();
    final TypedArray typedArray =
        getContext()
            .obtainStyledAttributes(attrs, Styleables.TEXT_VIEW_STYLEABLE, defStyleAttr, defStyleRes);
    // Index 1 holds the line height; without it the theme default is kept.
    int lineHeightPx = getDefaultLineHeightPx();
    if (typedArray.hasValue(1)) {
      lineHeightPx = typedArray.getDimensionPixelSize(1, lineHeightPx);
    }
    // Scaling is on by default; when it is off, the font size from attributes is applied
    // unscaled.
    final int fontSizePx = typedArray.getDimensionPixelSize(0, getDefaultFontSizePx());
    // Font size and line height go through the same scaler, so their ratio is kept; the scaled
    // line height is truncated to an int.
    if (typedArray.getBoolean(2, true)) {
      final float scaledFontSizePx = DensityScaler.instance().scale(fontSizePx, res);
      setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledFontSizePx);
      lineHeightPx = (int) DensityScaler.instance().scale((float) lineHeightPx, res);
    } else if (typedArray.hasValue(0)) {
      setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizePx);
    }
    // Metrics are read after setTextSize, so the height matches the size just applied.
    final Paint.FontMetrics metrics = getPaint().getFontMetrics();
    DensityScaler.instance();
    final float fontHeightPx = metrics.descent - metrics.ascent;
    // Extra spacing is the target line height minus the font's natural height; e.g. a 20px line
    // with a 16px ascent-to-descent span adds 4px, and a negative result draws lines closer
    // together.
    setLineSpacing(lineHeightPx - fontHeightPx, /* mult= */ 1f);
    typedArray.recycle();
  }

  /**
   * Fallback used when index 0 of the styled attributes is absent.
   */
  private int getDefaultFontSizePx() {
    return ThemeDimens.resolve(getContext(), 2130969693, 14);
  }

  /**
   * Fallback used when index 1 of the styled attributes is absent.
   */
  private int getDefaultLineHeightPx() {
    return ThemeDimens.resolve(getContext(), 2130969695, 20);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Alpha is worked out again from the resources and the new state on every call.
    setAlpha(EnabledAlpha.forState(/* res= */ getResources(), enabled));
  }
}
