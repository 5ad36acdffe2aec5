// Stand-in for the device's buffer queues under Robolectric (a shadow of SurfaceTexture): each
// SurfaceTexture keeps the buffer size its consumer sets, the GL texture name it is bound to, and
// the last frame a producer posted on its Surface, which the consumer (the Spatialify core, a test)
// reads. The producer side, a Surface locking a canvas of that size, is the tests' Surface shadow.
package com.lorletix.spatialify.core;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.Size;
import android.view.Surface;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(SurfaceTexture.class)
public class SurfaceFrames {
    private static final Map<SurfaceTexture, Size> sizes = new WeakHashMap<>();
    private static final Map<SurfaceTexture, Bitmap> frames = new WeakHashMap<>();
    private static final Map<Integer, WeakReference<SurfaceTexture>> byTextureName = new HashMap<>();
    private static final Map<Surface, SurfaceTexture> bySurface = new WeakHashMap<>();

    @RealObject private SurfaceTexture texture;

    /**
     * The singleBufferMode and weakSelf arguments are ignored and no buffer queue is made; the
     * stub only registers the GL texture name, and only when the texture is created attached.
     */
    @Implementation
    protected void nativeInit(boolean isDetached, int texName, boolean singleBufferMode,
            WeakReference<SurfaceTexture> weakSelf) {
        if (!isDetached) nativeAttachToGLContext(texName);
    }

    @Implementation
    protected void nativeSetDefaultBufferSize(int width, int height) {
        synchronized (SurfaceFrames.class) {
            sizes.put(texture, new Size(width, height));
        }
    }

    /**
     * Only records which texture owns the name and always returns 0 (success), even with no
     * current GL context; Android's SurfaceTexture attaches its consumer to the calling thread's
     * GL context and throws when that fails.
     */
    @Implementation
    protected int nativeAttachToGLContext(int texName) {
        synchronized (SurfaceFrames.class) {
            byTextureName.put(texName, new WeakReference<>(texture));
        }
        return 0;
    }

    /** A Surface made on a texture (the Surface shadow tells it). */
    public static synchronized void bind(Surface surface, SurfaceTexture texture) {
        bySurface.put(surface, texture);
    }

    /** A frame a producer finished drawing on the texture's Surface. */
    public static synchronized void post(SurfaceTexture texture, Bitmap frame) {
        frames.put(texture, frame);
    }

    public static synchronized Size sizeOf(SurfaceTexture texture) {
        return sizes.get(texture);
    }

    public static synchronized SurfaceTexture textureOf(Surface surface) {
        return bySurface.get(surface);
    }

    /** The last frame posted on the texture, or null. */
    public static synchronized Bitmap frameOf(SurfaceTexture texture) {
        return texture == null ? null : frames.get(texture);
    }

    /** The last frame of the texture bound to the GL texture name. */
    public static synchronized Bitmap frameOf(int texName) {
        WeakReference<SurfaceTexture> ref = byTextureName.get(texName);
        return ref == null ? null : frameOf(ref.get());
    }

    /** The last frame drawn on a Surface made on a texture. */
    public static Bitmap frameOf(Surface surface) {
        return frameOf(textureOf(surface));
    }

    /** The buffer size of a Surface made on a texture, or null. */
    public static Size sizeOf(Surface surface) {
        SurfaceTexture texture = textureOf(surface);
        return texture == null ? null : sizeOf(texture);
    }
}
