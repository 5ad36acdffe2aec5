// Stand-in for the image pipeline's animated drawable wrapper (named app.support.DrawableWrapper2 in
// the tree): shows a loading indicator; while enabled it turns a full circle every duration ms,
// starting at startValue (a fraction of a turn); with fading on it fades in over the first turn.
package app.support;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.os.SystemClock;

public class DrawableWrapper2 extends DrawableWrapper {
    public float startValue;
    public boolean enabled;
    public int duration = 1000;
    public boolean fadeEnabled;
    private long mStart = -1;

    public DrawableWrapper2(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!enabled) {
            super.draw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mStart < 0) {
            mStart = now;
        }
        float turns = startValue + (now - mStart) / (float) Math.max(1, duration);
        if (fadeEnabled) {
            setAlpha((int) (255 * Math.min(1f, turns - startValue)));
        }
        Rect bounds = getBounds();
        int save = canvas.save();
        canvas.rotate(360f * (turns % 1f), bounds.exactCenterX(), bounds.exactCenterY());
        super.draw(canvas);
        canvas.restoreToCount(save);
        invalidateSelf();
    }
}
