/*
 * Tiles one wrapped drawable across the bounds as equal-width steps with fixed gaps, drawing
 * either every step or only the share the level selects. Step bounds are recomputed lazily in draw
 * after onBoundsChange marks them dirty. onLevelChange redraws only when the shown step count
 * would change.
 */
package com.lorletix.ocui.view.drawable;

import util.Rects;

import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/*
 * Draws the step drawable repeatedly in a row; when level is used, only the share
 * of steps matching the current level is drawn.
 */
public class OCStepProgressDrawable extends DrawableWrapper {
  /**
   * At level 5000 with 10 steps, 5000 * 10 / 10000 = 5 steps are drawn.
   */
  public static final int MAX_LEVEL = 10000;
  public final Rect mStepBounds = Rects.create();
  public int mNumOfStepsDisplayed = 0;
  public boolean mRectDirty = true;

  public final Drawable mStepDrawable;
  public final int mSpacing;
  public final int mNumOfSteps;
  public final boolean mUseLevel;

  public OCStepProgressDrawable(
      Drawable step, int spacing, int numOfSteps, boolean useLevel) {
    super(step);

    mStepDrawable = step;
    mSpacing = spacing;
    mNumOfSteps = numOfSteps;
    mUseLevel = useLevel;
  }

  public int getNumOfStepsToDisplay() {
    return (getLevel() * mNumOfSteps) / MAX_LEVEL;
  }

  private int getNumOfStepsToDisplay(final int currentLevel) {
    return (currentLevel * mNumOfSteps) / MAX_LEVEL;
  }

  @Override
  public void draw(final Canvas canvas) {
    Rect bounds = getBounds();

    if (mRectDirty) {
      final int width = bounds.width();
      // Gaps sit only between steps: width 100, 4 steps, spacing 4 gives (100 - 12) / 4 = 22, and
      // integer division drops leftover pixels.
      final int stepWidth = (width - ((mNumOfSteps - 1) * mSpacing)) / mNumOfSteps;
      // The step rect stays at the origin, and each step is moved into place by translating the
      // canvas.
      mStepBounds.top = 0;
      mStepBounds.left = 0;
      mStepBounds.right = stepWidth;
      mStepBounds.bottom = bounds.height();

      mStepDrawable.setBounds(mStepBounds);
      mRectDirty = false;
    }

    final int numOfSteps = mUseLevel ? (getLevel() * mNumOfSteps) / MAX_LEVEL : mNumOfSteps;

    for (int i = 0; i < numOfSteps; i++) {
      int offset = i * (mStepBounds.width() + mSpacing);
      // Saving and restoring keeps each step's translation and clip from building up across
      // iterations.
      int save = canvas.save();
      canvas.translate(offset, 0);
      canvas.clipRect(mStepBounds);
      mStepDrawable.draw(canvas);
      canvas.restoreToCount(save);
    }

    mNumOfStepsDisplayed = numOfSteps;
  }

  @Override
  public ConstantState getConstantState() {
    return null;
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public void onBoundsChange(final Rect bounds) {
    mRectDirty = true;
  }

  @Override
  public boolean onLevelChange(final int level) {
    super.onLevelChange(level);

    // Uses the same formula as draw, so a level change within one step returns false and skips the
    // redraw.
    if (((level * mNumOfSteps) / MAX_LEVEL) != mNumOfStepsDisplayed) {
      invalidateSelf();
      return true;
    }
    return false;
  }
}
