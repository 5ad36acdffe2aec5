/*
 * Makes a Surface built on a SurfaceTexture hand out a canvas backed by a bitmap of real size, and
 * passes each drawn bitmap on to its texture. The constructor registers the surface-to-texture
 * pair in SurfaceFrames, lockCanvas reads the size through that pair, and unlockCanvasAndPost
 * posts through it again.
 */
package com.lorletix.spatialify;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.Size;
import android.view.Surface;
import com.lorletix.spatialify.core.SurfaceFrames;
import com.meta.media.RenderTargetSurfaceShadow;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The producer side of the device's buffer queues: a Surface made on a SurfaceTexture locks a
 * canvas of the texture's buffer size (Robolectric's locks one of no size), and what is drawn on
 * it is posted to the texture as its frame (SurfaceFrames), before the frame-available event.
 */
@Implements(Surface.class)
public class FrameSurfaceShadow extends RenderTargetSurfaceShadow {
    @Implementation
    @Override
    protected void __constructor__(SurfaceTexture surfaceTexture) {
        super.__constructor__(surfaceTexture);
        // Registers the surface with its texture, since both lockCanvas and unlockCanvasAndPost
        // find the texture and size only through this pair.
        SurfaceFrames.bind(getSurface(), surfaceTexture);
    }

    @Implementation
    @Override
    protected Canvas lockCanvas(Rect dirty) {
        Canvas canvas = super.lockCanvas(dirty);
        Size size = SurfaceFrames.sizeOf(getSurface());
        // With no known size, or a zero width or height, the superclass canvas is returned; it is
        // not a FrameCanvas, so nothing is posted on unlock.
        if (size == null || size.getWidth() <= 0 || size.getHeight() <= 0) return canvas;
        // A new bitmap on every lock, so each posted frame is a bitmap of its own.
        return new FrameCanvas(Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888));
    }

    @Implementation
    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        if (canvas instanceof FrameCanvas) {
            // Posted before the superclass post, so the frame is already in place when that post
            // runs.
            SurfaceFrames.post(SurfaceFrames.textureOf(getSurface()), ((FrameCanvas) canvas).bitmap);
        }
        super.unlockCanvasAndPost(canvas);
    }

    /** Robolectric's canvas copies a bitmap's pixels only unscaled; this one scales them too. */
    static final class FrameCanvas extends Canvas {
        final Bitmap bitmap;

        FrameCanvas(Bitmap bitmap) {
            super(bitmap);
            this.bitmap = bitmap;
        }

        @Override
        public void drawBitmap(Bitmap source, Rect src, RectF dst, Paint paint) {
            Rect rounded = new Rect();
            // Rounds the float rectangle to whole pixels and goes through the Rect overload, so
            // both paths scale.
            dst.round(rounded);
            drawBitmap(source, src, rounded, paint);
        }

        @Override
        public void drawBitmap(Bitmap source, Rect src, Rect dst, Paint paint) {
            // With an empty target nothing is drawn, which also keeps createScaledBitmap from
            // being given a zero size.
            if (dst.width() <= 0 || dst.height() <= 0) return;
            // A null src means the whole source; otherwise that region is cut out, stretched to
            // the size of dst (a 10 by 10 region into a 20 by 20 dst is doubled in each
            // direction), and drawn at dst's top-left corner.
            Bitmap part = src == null ? source
                    : Bitmap.createBitmap(source, src.left, src.top, src.width(), src.height());
            drawBitmap(Bitmap.createScaledBitmap(part, dst.width(), dst.height(), true), dst.left, dst.top, paint);
        }
    }
}
