/*
 * Wraps another drawable and draws only a pie wedge of it, starting at the top of the bounds and
 * sweeping clockwise by level out of 10000 times 360 degrees. The wedge path is cached and is
 * rebuilt only when bounds or level changes set mUpdateDrawBounds. A CircleClipState holds the
 * wrapped drawable and whether it can be copied. getConstantState hands that state out, and the
 * state-taking constructor copies the inner drawable through its own constant state. XML inflation
 * takes the wrapped drawable from the child elements.
 */
package com.lorletix.ocui.view.drawable;

import app.support.AndroidCompatUtil;
import support.CircleClipParams;
import support.CircleClipState;
import support.ObjectUtil;
import app.support.SharedHelpers;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OCCircleClipDrawable extends DrawableWrapper {

  public static final float START_ANGLE = 270.0f;
  public static final float MAX_ANGLE = 360.0f;
  public static final int MAX_LEVEL = 10000;

  /**
   * This state also serves as this drawable's constant state, and setDrawable keeps its drawable
   * in step with the wrapper.
   */
  public final CircleClipState mCircleClipState;
  public final Path mClipDrawPath;

  /**
   * Marks the cached wedge path as stale. It is set at construction and on bounds or level
   * changes, and cleared after the path is rebuilt in draw.
   */
  public boolean mUpdateDrawBounds;

  public OCCircleClipDrawable() {
    this(null, null);
  }

  /**
   * setDrawable also stores the drawable in the freshly created state.
   */
  public OCCircleClipDrawable(final Drawable drawable) {
    this(null, null);
    setDrawable(drawable);
  }

  public OCCircleClipDrawable(
      final CircleClipState circleClipState, final Resources resources) {
    super(null);
    mUpdateDrawBounds = true;
    mClipDrawPath = AndroidCompatUtil.newPath();

    // The copy gets a new drawable made from the source's constant state, using the given
    // resources when there are any. This drawable becomes its callback, so the copy's
    // invalidations reach the wrapper.
    final CircleClipState state = new CircleClipState();
    if (circleClipState != null && circleClipState.drawable != null) {
      final Drawable.ConstantState drawableConstantState =
          circleClipState.drawable.getConstantState();
      if (drawableConstantState != null) {
        state.drawable = resources != null ?
            drawableConstantState.newDrawable(resources) :
            drawableConstantState.newDrawable();
        if (state.drawable != null) {
          state.drawable.setCallback(this);
          // The copied drawable came from a constant state, so the state is marked copyable
          // without a later check.
          state.constantStateValid = true;
          state.constantStateChecked = true;
        }
      }
    }

    mCircleClipState = state;
    setDrawable(mCircleClipState.drawable);
  }

  public OCCircleClipDrawable(
      final CircleClipState circleClipState,
      final Resources resources,
      final CircleClipParams params) {
    this(circleClipState, resources);
  }

  @Override
  public boolean canApplyTheme() {
    return true;
  }

  @Override
  public void draw(final Canvas canvas) {
    // A level of 0 or less draws nothing.
    if (getDrawable() == null || getLevel() <= 0) {
      return;
    }
    if (mUpdateDrawBounds) {
      final Rect bounds = getBounds();
      mClipDrawPath.reset();
      // Example: level 2500 gives 2500 / 10000 * 360 = 90 degrees, a quarter from twelve o'clock
      // to three o'clock.
      final float sweepAngle = (float) getLevel() / MAX_LEVEL * MAX_ANGLE;
      // The arc, with the line back to the centre, outlines the wedge that clipPath fills.
      mClipDrawPath.moveTo(bounds.centerX(), bounds.centerY());
      mClipDrawPath.addArc(
          bounds.left, bounds.top, bounds.right, bounds.bottom, START_ANGLE, sweepAngle);
      mClipDrawPath.lineTo(bounds.centerX(), bounds.centerY());
      mUpdateDrawBounds = false;
    }
    // Restoring to the saved count keeps the clip from affecting anything drawn after this
    // drawable.
    final int checkpoint = canvas.save();
    canvas.clipPath(mClipDrawPath);
    getDrawable().draw(canvas);
    canvas.restoreToCount(checkpoint);
  }

  @Override
  public Drawable.ConstantState getConstantState() {
    // Whether the wrapped drawable has a constant state is checked once and then cached in the
    // state flags.
    if (mCircleClipState.drawable != null && !mCircleClipState.constantStateChecked) {
      mCircleClipState.constantStateValid =
          ObjectUtil.isNotNull(mCircleClipState.drawable.getConstantState());
      mCircleClipState.constantStateChecked = true;
    }
    if (mCircleClipState.constantStateValid) {
      mCircleClipState.changingConfigurations = getChangingConfigurations();
      return mCircleClipState;
    }
    // Without a copyable inner drawable this wrapper cannot be cloned, so no constant state is
    // offered.
    return null;
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public void inflate(
      final Resources r,
      final XmlPullParser parser,
      final AttributeSet attrs,
      final Resources.Theme theme)
      throws IOException, XmlPullParserException {
    super.inflate(r, parser, attrs, theme);
    int type;
    final int depth = parser.getDepth();
    // Each child start tag is inflated in turn, and the last child element found becomes the
    // wrapped drawable. The loop stops at this element's own end tag.
    Drawable dr = null;
    while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
        && (type != XmlPullParser.END_TAG || parser.getDepth() > depth)) {
      if (type != XmlPullParser.START_TAG) {
        continue;
      }
      dr = Drawable.createFromXmlInner(r, parser, attrs);
    }
    if (dr == null) {
      throw SharedHelpers.illegalArgument(
          "No drawable specified for <"
              + OCCircleClipDrawable.class.getCanonicalName()+">");
    }
    setDrawable(dr);
  }

  @Override
  public void onBoundsChange(final Rect bounds) {
    super.onBoundsChange(bounds);
    // The wedge depends on the bounds, so the next draw rebuilds it.
    mUpdateDrawBounds = true;
  }

  @Override
  public boolean onLevelChange(final int level) {
    super.onLevelChange(level);
    mUpdateDrawBounds = true;
    // Returning true together with invalidateSelf makes the new sweep angle show on the next
    // frame.
    invalidateSelf();
    return true;
  }

  @Override
  public void setDrawable(final Drawable drawable) {
    super.setDrawable(drawable);
    // A null check guards calls that arrive before the final state field is assigned during
    // construction.
    if (mCircleClipState != null) {
      mCircleClipState.drawable = drawable;
    }
  }
}
