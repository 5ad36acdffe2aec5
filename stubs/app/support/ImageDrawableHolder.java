// Stand-in for the image pipeline's image drawable (named app.support.ImageDrawableHolder in the
// tree): until its image is set it shows the loading indicator or the placeholder resource; then
// the image, placed by the spec's scale type (tiled for a repeat tile mode), tinted, under the
// overlay color.
package app.support;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Shows the loading indicator, else the placeholder resource, until setBitmap gives an image.
 * After that it draws the image tiled for a REPEAT tile mode or placed by the scale type, tinted
 * through the paint, and then fills the overlay color on top.
 */
public class ImageDrawableHolder extends Drawable {
    public final ImageSpec spec;
    public final ImageData data;
    private final Drawable mPlaceholder;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private Bitmap mBitmap;

    public ImageDrawableHolder(Resources resources, ImageSpec spec, ImageData data) {
        this.spec = spec;
        this.data = data;
        mPlaceholder = spec.loadingIndicator != null ? spec.loadingIndicator
                : spec.placeholderResId != 0 ? resources.getDrawable(spec.placeholderResId, null) : null;
        if (spec.tintColor != null) {
            mPaint.setColorFilter(new PorterDuffColorFilter(spec.tintColor, PorterDuff.Mode.SRC_IN));
        }
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap == null) {
            if (mPlaceholder != null) {
                mPlaceholder.setBounds(getBounds());
                mPlaceholder.draw(canvas);
            }
            return;
        }
        if (spec.tileMode == Shader.TileMode.REPEAT) {
            mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            canvas.drawRect(getBounds(), mPaint);
        } else {
            canvas.drawBitmap(mBitmap, spec.scaleType.transform(getBounds(), mBitmap.getWidth(), mBitmap.getHeight()), mPaint);
        }
        if (spec.overlayColor != null) {
            canvas.drawColor(spec.overlayColor);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap == null ? -1 : mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap == null ? -1 : mBitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
