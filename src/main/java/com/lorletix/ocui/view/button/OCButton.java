/*
 * A Button that paints an optional drawable centered on top of its normal drawing.
 */
package com.lorletix.ocui.view.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/** A button that shows an icon in its center; its click handler runs on each click. */
public class OCButton extends Button {
  private Drawable drawableCenter;
  private OnClickListener clickHandler;

  public OCButton(Context context) {
    this(context, null);
  }

  public OCButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public Drawable getDrawableCenter() {
    return drawableCenter;
  }

  public void setDrawableCenter(Drawable drawable) {
    drawableCenter = drawable;
    // Redraws so the new icon shows; null stops the center painting.
    invalidate();
  }

  public OnClickListener getClickHandler() {
    return clickHandler;
  }

  public void setClickHandler(OnClickListener handler) {
    clickHandler = handler;
    // The handler becomes the click listener too; a listener set directly with setOnClickListener
    // is not returned by getClickHandler.
    setOnClickListener(handler);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (drawableCenter != null) {
      int w = drawableCenter.getIntrinsicWidth();
      int h = drawableCenter.getIntrinsicHeight();
      // Example: a 24 px icon in a 100 by 40 button gets bounds (38, 8, 62, 32).
      int left = (getWidth() - w) / 2;
      int top = (getHeight() - h) / 2;
      drawableCenter.setBounds(left, top, left + w, top + h);
      drawableCenter.draw(canvas);
    }
  }
}
