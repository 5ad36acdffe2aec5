/*
 * Loading indicator that picks one of two backends at construction, based on
 * OcuiConfigHolder.isRldsEnabled(): a SpinnerRenderer child, or an inflated layout holding a
 * ProgressBar. applyAttributes reads the indeterminate flag, progress and size from attributes and
 * the color from a theme attribute, then feeds them to the chosen backend. The public setters
 * check the same flag on every call and use the backend field it selects, so they rely on the flag
 * keeping the value it had at construction. onMeasure forces a square shape.
 */
package com.lorletix.ocui.view.performance;

import app.support.Preconditions2;
import app.support.Preconditions3;
import app.support.SharedHelpers;
import app.support.AndroidCompatUtil;
import app.support.OcuiConfigHolder;
import app.support.ConfigDefaults;
import app.support.SpinnerRenderer;
import app.support.SpinnerSize;
import app.support.Styleables;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lorletix.horizonmediaplayer.R;

/**
 * This view loops indefinitely to let a user know that content is loading or being processed
 */
public final class OCSpinner extends FrameLayout {
  /**
   * Set only on the ProgressBar path; stays null when the renderer is used.
   */
  public ProgressBar mProgressBar;
  /**
   * Last progress passed to setProgress; setIndeterminate reapplies it on the ProgressBar path.
   */
  public int mProgress;

  /**
   * Set only on the renderer path; stays null otherwise.
   */
  public SpinnerRenderer spinnerView;

  public OCSpinner(Context context) {
    super(context);
    applyAttributes(null, 0, 0);
  }

  public OCSpinner(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyAttributes(attrs, 0, 0);
  }

  public OCSpinner(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    applyAttributes(attrs, defStyle, 0);
  }

  public OCSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    applyAttributes(attrs, defStyleAttr, defStyleRes);
  }

  private void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    final Context context = getContext();
    int progress = 0;
    final TypedArray typedArray =
        context.obtainStyledAttributes(attrs, Styleables.SPINNER_STYLEABLE, defStyleAttr, defStyleRes);
    try {
      // Defaults to indeterminate with progress 0 when the attributes are absent.
      final boolean isIndeterminate = typedArray.getBoolean(0, true);
      progress = typedArray.getInteger(3, 0);

      typedArray.getInt(2, 0);
      ConfigDefaults.apply(2);
      final TypedValue outValue = AndroidCompatUtil.newTypedValue();
      int colorInt;
      // The color comes from the theme, not from the view's attributes; with references resolved,
      // data holds the final value.
      context
          .getTheme()
          .resolveAttribute(R.attr.ocCoreComponentProgressBarDeterminateFillFill, outValue, true);
      colorInt = outValue.data;

      SpinnerSize spinnerSize = null;

      // Size is optional; an integer that matches no SpinnerSize value leaves spinnerSize null,
      // the same as omitting the attribute.
      if (typedArray.hasValue(4)) {
        int value = typedArray.getInt(4, SpinnerSize.LARGE.mValue);
        for (SpinnerSize spinnerSize2 : SpinnerSize.values()) {
            if (value == spinnerSize2.mValue) {
                spinnerSize = spinnerSize2;
                break;
          }
        }
      }
      // Without a size, the renderer falls back to SMALL while the ProgressBar path falls back to
      // LARGE.
      if (OcuiConfigHolder.isRldsEnabled()) {
        if (spinnerSize == null) {
          spinnerSize = SpinnerSize.SMALL;
        }

        spinnerView = new SpinnerRenderer(context, attrs, spinnerSize);
        addView(spinnerView);

        spinnerView.setIndeterminate(isIndeterminate);
        spinnerView.setProgress(progress);
        // Only a determinate renderer receives the theme color here; an indeterminate one keeps
        // its own colors.
        if (!isIndeterminate) {
          final SpinnerRenderer renderer = spinnerView;
          renderer.colors = new int[] {colorInt, colorInt, colorInt, colorInt};
          // Drop color-derived caches so they are rebuilt with the new colors
          renderer.gradientCache = null;
          renderer.arcGradientCache = null;
          renderer.trackGradientCache = null;
          renderer.invalidate();
        }
      } else {
        // The inflated layout must hold a ProgressBar with id ocspinner, which every later
        // ProgressBar-path setter uses.
        inflate(context, 2131492902, this);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.ocspinner);
        Preconditions3.checkNotNull(progressBar, "View @id/ocspinner should be present");
        mProgressBar = progressBar;

        // setIndeterminate reapplies mProgress, which is still 0 at this point, so the following
        // setProgress call is what applies the attribute's progress.
        setSize(spinnerSize != null ? spinnerSize : SpinnerSize.LARGE);
        setIndeterminate(isIndeterminate);
        setProgress(progress);
        setColor(colorInt);
      }
    } finally {
      // Recycled in finally, so the TypedArray is released even when inflation or a setter throws.
      typedArray.recycle();
    }
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int measuredWidth = getMeasuredWidth();
    int measuredHeight = getMeasuredHeight();
    float floatValue = ((float) measuredWidth) / ((float) measuredHeight);
    // Deviation from a square (1:1) shape
    float deviation = 1.0f / floatValue - 1.0f;
    // Within 1% of square the first measurement stands; a zero height gives deviation -1, so the
    // width collapses to 0.
    if (!(Math.abs(deviation) <= 0.01f)) {
      if (deviation > 0.0f) {
        measuredHeight = (int) (((float) measuredWidth) / 1.0f);
      } else {
        measuredWidth = (int) (((float) measuredHeight) * 1.0f);
      }
      // Measures again with exact square specs so the children are laid out at the final size.
      super.onMeasure(
          MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }
  }

  /**
   * Sets progress of a given {@link OCSpinner}
   *
   * @param progress value from 0 to 100
   */
  public void setProgress(int progress) {
    // Stored before dispatching so setIndeterminate can reapply it later.
    mProgress = progress;

    if (OcuiConfigHolder.isRldsEnabled()) {
      spinnerView.setProgress(progress);
    } else {
      mProgressBar.setProgress(progress);
    }
  }

  /**
   * Sets spinner color
   *
   * @param color color int (e.g. {@code Color.RED})
   */
  public void setColor(int color) {
    if (OcuiConfigHolder.isRldsEnabled()) {
      final SpinnerRenderer renderer = spinnerView;
      // All four color slots get the same value, so the spinner is drawn in a single color.
      renderer.colors = new int[] {color, color, color, color};
      // Drop color-derived caches so they are rebuilt with the new colors
      renderer.gradientCache = null;
      renderer.arcGradientCache = null;
      renderer.trackGradientCache = null;
      renderer.invalidate();
    } else {
      // Tints both the indeterminate and the progress drawables, so the color holds in either
      // mode.
      if (mProgressBar != null) {
        mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        mProgressBar.setProgressTintList(ColorStateList.valueOf(color));
      }
    }
  }

  /**
   * Sets spinner size
   *
   * @param spinnerSize enum value indicating spinner's size
   */
  public void setSize(SpinnerSize spinnerSize) {
    if (OcuiConfigHolder.isRldsEnabled()) {
      spinnerView.setSize(spinnerSize);
    } else {
      Drawable drawable;
      // Returns quietly when the ProgressBar is not yet present.
      if (mProgressBar == null) {
        return;
      }
      // Only the indeterminate drawable changes with size; determinate progress keeps its existing
      // drawable.
      switch (spinnerSize) {
        case SMALL:
          drawable = getContext().getDrawable(R.drawable.ocspinner_indeterminate_circle_small);
          break;
        case MEDIUM:
          drawable = getContext().getDrawable(R.drawable.ocspinner_indeterminate_circle_medium);
          break;
        case LARGE:
          drawable = getContext().getDrawable(R.drawable.ocspinner_indeterminate_circle_large);
          break;
        default:
          // Reached for any SpinnerSize constant other than the three listed above.
          throw Preconditions2.badValue(
              spinnerSize,
              "Unexpected spinner size value: ",
              SharedHelpers.newStringBuilder());
      }
      mProgressBar.setIndeterminateDrawable(drawable);
    }
  }

  /**
   * Sets indeterminate state
   *
   * @param isIndeterminate boolean indicating whether progress is unknown
   */
  public void setIndeterminate(boolean isIndeterminate) {
    if (OcuiConfigHolder.isRldsEnabled()) {
      spinnerView.setIndeterminate(isIndeterminate);
    } else {
      final Drawable background;
      // An indeterminate bar has no background; a determinate bar gets the ocspinner_background
      // drawable behind its progress.
      if (isIndeterminate) {
        background = null;
      } else {
        background = getContext().getDrawable(R.drawable.ocspinner_background);
      }
      mProgressBar.setBackground(background);
      mProgressBar.setIndeterminate(isIndeterminate);
      // Reapplies the stored progress after the mode switch.
      mProgressBar.setProgress(mProgress);
    }
  }

  /**
   * Sets inverse state
   *
   * @param isInverse boolean indicating whether spinner should use inverse style
   */
  public void setInverse(boolean isInverse) {
    // Inverse only affects the renderer; on the ProgressBar path this call does nothing.
    if (OcuiConfigHolder.isRldsEnabled()) {
      final SpinnerRenderer renderer = spinnerView;
      renderer.inverse = isInverse;
      renderer.invalidate();
    }
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);

    if (OcuiConfigHolder.isRldsEnabled()) {
      // The null check covers calls that arrive before the renderer is created.
      if (spinnerView != null) {
        spinnerView.setVisibility(visibility);
      }
    }
  }
}
