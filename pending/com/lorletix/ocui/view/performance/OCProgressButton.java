/*
 * Button whose background drawable level follows a progress value, and which adds an extra
 * drawable state while progress is below 100. setProgress stores the value, sets the background
 * level and refreshes drawable state; onCreateDrawableState reads the same field to decide whether
 * to merge in progressStateSet. setMode swaps in a fixed circle background after the parent's mode
 * change.
 */
package com.lorletix.ocui.view.performance;

import app.support.ButtonMode;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.lorletix.horizonmediaplayer.R;
import com.lorletix.ocui.view.button.OCButton;

/**
 * A simple button with a progress feature
 */
public class OCProgressButton extends OCButton {
  // Extra drawable state attribute applied while progress is below 100
  public static final int[] progressStateSet = {2130968680};
  /**
   * Current progress, expected in the range 0 to 100.
   */
  public int progress = 0;

  public OCProgressButton(Context context) {
    super(context, null);

    setProgress(0);
  }

  public OCProgressButton(Context context, AttributeSet attrs) {
    super(context, attrs);

    setProgress(0);
  }

  public OCProgressButton(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);

    setProgress(0);
  }

  public OCProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    setProgress(0);
  }

  public int getProgress() {
    return progress;
  }

  @Override
  public final int[] onCreateDrawableState(int extraSpace) {
    // Below 100 one slot is reserved for the extra state; e.g. progress 40 yields the parent
    // states plus progressStateSet, while 100 yields the parent states alone.
    if (progress < 100) {
      final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
      mergeDrawableStates(drawableState, progressStateSet);
      return drawableState;
    }

    return super.onCreateDrawableState(extraSpace);
  }

  @Override
  public void setMode(ButtonMode mode) {
    super.setMode(mode);

    // The new background is not given the current progress level here; only a later setProgress
    // with a different value sets it.
    setBackground(getContext().getDrawable(R.drawable.oc_progress_button_primary_circle));
  }

  /**
   * Sets progress of a given {@link OCButton}
   *
   * @param progress value from 0 to 100
   */
  public void setProgress(int progress) {
    // Setting the same value again returns early, leaving the level and state untouched.
    if (this.progress != progress) {
      final int previousProgress = this.progress;
      this.progress = progress;

      final Drawable background = getBackground();
      if (background != null) {
        // Drawable levels run 0 to 10000, so 0 to 100 covers the full range; e.g. 37 becomes level
        // 3700.
        background.setLevel(progress * 100);
      }

      // The extra state only changes when crossing 100, so a refresh is skipped for moves such as
      // 40 to 60.
      if (progress == 100 || previousProgress == 100) {
        refreshDrawableState();
      }
    }
  }
}
