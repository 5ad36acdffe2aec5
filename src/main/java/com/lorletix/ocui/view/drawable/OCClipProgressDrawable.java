/*
 * Wraps a drawable and draws only a left-aligned slice of it. The slice's right edge sits at the
 * interpolated fraction of level over 10000 times the bounds width, and its corners are rounded
 * when a radius is given. The clip path is cached and rebuilt only after bounds or level changes.
 * When the wrapped drawable is a TransitionDrawable, onLevelChange also drives its transition.
 * Reaching the maximum level starts the transition, and leaving the maximum resets it, with
 * mLastLevel remembering the previous level for these choices.
 */
package com.lorletix.ocui.view.drawable;

import app.support.AndroidCompatUtil;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.TransitionDrawable;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

/**
 * Clips a drawable when show progress. The drawable is visible from the beginning to the progress
 * point based on the size of the progress bar. The size of the drawable does not change with the
 * progress.
 */
public class OCClipProgressDrawable extends DrawableWrapper {

  public static final int MAX_LEVEL = 10000;
  public static final int FADE_IN_DURATION_IN_MILLIS = 100;
  public static final Interpolator LINEAR_PROGRESS_INTERPOLATOR = new LinearInterpolator();
  /**
   * The control points keep the curve above the diagonal, so the drawn progress runs ahead of the
   * level early on and flattens toward the end.
   */
  public static final Interpolator RIGHT_HANGING_PROGRESS_INTERPOLATOR =
      new PathInterpolator(0.41f, 0.84f, 0.61f, 0.92f);

  public final Path mClipDrawPath;
  public final int mCornerRadius;
  public final Interpolator mInterpolator;
  /**
   * The previous level, used to tell whether the maximum was reached from zero, reached from
   * partial progress, or left.
   */
  public int mLastLevel;
  public boolean mUpdateDrawBounds;

  /**
   * Clip the drawable right at where progress reach.
   * @param drawable the colorDrawable to clip
   * @param interpolator interpolator apply to progress drawable, null will use linear
   * @param cornerRadius corner radius of progress indicator
   */
  public OCClipProgressDrawable(
      final Drawable drawable,
      final Interpolator interpolator,
      final int cornerRadius) {
    super(drawable);
    mClipDrawPath = AndroidCompatUtil.newPath();
    mLastLevel = 0;
    mUpdateDrawBounds = true;
    mInterpolator =
        interpolator == null ? LINEAR_PROGRESS_INTERPOLATOR : interpolator;
    mCornerRadius = cornerRadius;
  }

  @Override
  public void draw(final Canvas canvas) {
    if (getDrawable() == null || getLevel() <= 0) {
      return;
    }
    final Rect bounds = getBounds();
    if (mUpdateDrawBounds) {
      // Example: linear interpolation, level 5000, left 10 and width 300 give 10 + 0.5 * 300 =
      // 160. The cast truncates fractional pixels.
      final int clipRight = bounds.left +
          (int) (mInterpolator.getInterpolation((float) getLevel() / MAX_LEVEL) * bounds.width());
      mClipDrawPath.reset();
      // The radius rounds both ends of the slice, including the moving right edge.
      if (mCornerRadius > 0) {
        mClipDrawPath.addRoundRect(
            bounds.left,
            bounds.top,
            clipRight,
            bounds.bottom,
            mCornerRadius,
            mCornerRadius,
            Path.Direction.CW);
      } else {
        mClipDrawPath.addRect(
            bounds.left, bounds.top, clipRight, bounds.bottom, Path.Direction.CW);
      }
      mUpdateDrawBounds = false;
    }
    final int checkpoint = canvas.save();
    canvas.clipPath(mClipDrawPath);
    getDrawable().draw(canvas);
    canvas.restoreToCount(checkpoint);
  }

  @Override
  public ConstantState getConstantState() {
    // Returning null means this wrapper cannot be recreated from a constant state.
    return null;
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public void onBoundsChange(final Rect bounds) {
    super.onBoundsChange(bounds);
    mUpdateDrawBounds = true;
  }

  @Override
  public boolean onLevelChange(final int level) {
    super.onLevelChange(level);
    final Drawable drawable = getDrawable();
    if (drawable instanceof TransitionDrawable) {
      final TransitionDrawable d = (TransitionDrawable) drawable;
      // A jump straight from 0 to full switches with a 1 ms transition, almost at once. Reaching
      // full from partial progress fades over FADE_IN_DURATION_IN_MILLIS.
      if (mLastLevel == 0 && level == MAX_LEVEL) {
        d.startTransition(1);
      } else if (level == MAX_LEVEL) {
        d.startTransition(FADE_IN_DURATION_IN_MILLIS);
      } else if (mLastLevel == MAX_LEVEL && level < MAX_LEVEL) {
        d.resetTransition();
      }
    }
    // The level is stored only after the transition decision, so the next change is compared
    // against this one.
    mLastLevel = level;
    mUpdateDrawBounds = true;
    invalidateSelf();
    return true;
  }
}
