// Stand-in for libspatialifycore (the device's GL renderer of depth-based stereo) under Robolectric:
// a core keeps the settings set on it. processFrame reads the frame last drawn on its input texture,
// gets its depth map (from the HTP session, a depth buffer given, or the default depth), draws the
// side-by-side pair on the output surface (a Canvas draw of the two shifted views) and keeps the
// frame's measured times, which getLastFrameMetrics answers; requestRender draws the pair again with
// the current settings. No GL.
package com.lorletix.spatialify.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Size;
import android.view.Surface;
import com.lorletix.spatialify.htp.ShadowHTPSession;
import com.lorletix.spatialify.image.ShadowImageSpatializer;
import com.lorletix.spatialify.models.ProcessFrameMetrics;
import java.nio.ByteBuffer;
import java.time.Instant;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SpatialifyCoreNativeUtils.class)
public class ShadowSpatialifyCoreNativeUtils {
    private static final AtomicLong nextHandle = new AtomicLong(1);
    /** Live cores by handle. */
    public static final Map<Long, Core> cores = new ConcurrentHashMap<>();

    /** One core: its output surface, settings, and the frame and depth map it last processed. */
    public static final class Core {
        final Surface output;
        final int depthWidth;
        final int depthHeight;
        final int defaultDepth;
        volatile float disparity;
        volatile float dilationRatio;
        volatile float farFieldDistance;
        volatile float screenToPanelDistance;
        volatile float perspectiveScale = 1f;
        volatile float viewOffsetX;
        volatile float viewOffsetY;
        volatile float panelWidth;
        volatile float panelHeight;
        volatile int lineGap;
        volatile boolean showDepthMap;
        final float[] eyes = new float[6];
        volatile long htpSession;
        volatile ByteBuffer depthBuffer;
        volatile int depthBufferWidth;
        volatile int depthBufferHeight;
        Bitmap frame;
        float[] depth;
        int frameDepthWidth;
        int frameDepthHeight;
        volatile ProcessFrameMetrics metrics;

        Core(Surface output, int depthWidth, int depthHeight, int defaultDepth, float dilationRatio) {
            this.output = output;
            this.depthWidth = depthWidth;
            this.depthHeight = depthHeight;
            this.defaultDepth = defaultDepth;
            this.dilationRatio = dilationRatio;
        }

        /** The head pose it was given (kept, not drawn from): the eyes (left x, y, z, right x, y, z) and the panel, in meters. */
        public String headpose() {
            synchronized (eyes) {
                return "eyes " + java.util.Arrays.toString(eyes) + ", panel " + panelWidth + "x" + panelHeight;
            }
        }
    }

    @Implementation
    protected long createSpatialifyCore(Surface outputSurface, boolean isVideo, int htpBufferWidth,
            int htpBufferHeight, int depthMapDefaultValue, float dilationRatio, boolean backwardWarp) {
        long handle = nextHandle.getAndIncrement();
        cores.put(handle, new Core(outputSurface, htpBufferWidth, htpBufferHeight, depthMapDefaultValue,
                dilationRatio));
        return handle;
    }

    /** The input texture's GL name: the handle. */
    @Implementation
    protected int getInputTextureId(long nativePtr) {
        return cores.containsKey(nativePtr) ? (int) nativePtr : 0;
    }

    @Implementation
    protected Size getSurfaceSize(long nativePtr) {
        Core core = cores.get(nativePtr);
        return core == null ? null : SurfaceFrames.sizeOf(core.output);
    }

    @Implementation
    protected void destroySpatialifyCore(long nativePtr) {
        cores.remove(nativePtr);
    }

    @Implementation
    protected float getDisparity(long nativePtr) {
        Core core = cores.get(nativePtr);
        return core == null ? 0f : core.disparity;
    }

    @Implementation
    protected int getWireframeLineGap(long nativePtr) {
        Core core = cores.get(nativePtr);
        return core == null ? 0 : core.lineGap;
    }

    @Implementation
    protected float getDilationRatio(long nativePtr) {
        Core core = cores.get(nativePtr);
        return core == null ? 0f : core.dilationRatio;
    }

    @Implementation
    protected boolean getShowDepthMap(long nativePtr) {
        Core core = cores.get(nativePtr);
        return core != null && core.showDepthMap;
    }

    @Implementation
    protected float getPerspectiveScale(long nativePtr) {
        Core core = cores.get(nativePtr);
        return core == null ? 0f : core.perspectiveScale;
    }

    @Implementation
    protected float getViewOffsetX(long nativePtr) {
        Core core = cores.get(nativePtr);
        return core == null ? 0f : core.viewOffsetX;
    }

    @Implementation
    protected float getViewOffsetY(long nativePtr) {
        Core core = cores.get(nativePtr);
        return core == null ? 0f : core.viewOffsetY;
    }

    @Implementation
    protected ProcessFrameMetrics getLastFrameMetrics(long nativePtr) {
        Core core = cores.get(nativePtr);
        return core == null ? null : core.metrics;
    }

    @Implementation
    protected void setDisparity(long nativePtr, float disparity) {
        Core core = cores.get(nativePtr);
        if (core != null) core.disparity = disparity;
    }

    @Implementation
    protected void setWireframeLineGap(long nativePtr, int lineGap) {
        Core core = cores.get(nativePtr);
        if (core != null) core.lineGap = lineGap;
    }

    @Implementation
    protected void setDilationRatio(long nativePtr, float ratio) {
        Core core = cores.get(nativePtr);
        if (core != null) core.dilationRatio = ratio;
    }

    @Implementation
    protected void setFarFieldDistance(long nativePtr, float distance) {
        Core core = cores.get(nativePtr);
        if (core != null) core.farFieldDistance = distance;
    }

    @Implementation
    protected void setShowDepthMap(long nativePtr, boolean showDepthMap) {
        Core core = cores.get(nativePtr);
        if (core != null) core.showDepthMap = showDepthMap;
    }

    @Implementation
    protected void setPerspectiveScale(long nativePtr, float scale) {
        Core core = cores.get(nativePtr);
        if (core != null) core.perspectiveScale = scale;
    }

    @Implementation
    protected void setViewOffset(long nativePtr, float x, float y) {
        Core core = cores.get(nativePtr);
        if (core == null) return;
        core.viewOffsetX = x;
        core.viewOffsetY = y;
    }

    @Implementation
    protected void setPanel(long nativePtr, float panelWidthMeters, float panelHeightMeters, boolean didUpdate) {
        Core core = cores.get(nativePtr);
        if (core == null) return;
        core.panelWidth = panelWidthMeters;
        core.panelHeight = panelHeightMeters;
    }

    @Implementation
    protected void setScreenToPanelDistance(long nativePtr, float distance) {
        Core core = cores.get(nativePtr);
        if (core != null) core.screenToPanelDistance = distance;
    }

    @Implementation
    protected void setEyePositions(long nativePtr, float leftX, float leftY, float leftZ,
            float rightX, float rightY, float rightZ) {
        Core core = cores.get(nativePtr);
        if (core == null) return;
        synchronized (core.eyes) {
            float[] eyes = {leftX, leftY, leftZ, rightX, rightY, rightZ};
            System.arraycopy(eyes, 0, core.eyes, 0, 6);
        }
    }

    @Implementation
    protected void setHTPSession(long nativePtr, long htpSessionPtr) {
        Core core = cores.get(nativePtr);
        if (core != null) core.htpSession = htpSessionPtr;
    }

    /** A depth map (one byte a pixel, larger nearer) to use in place of the HTP session's. */
    @Implementation
    protected boolean setDepthBuffer(long nativePtr, ByteBuffer depthBuffer, int width, int height) {
        Core core = cores.get(nativePtr);
        if (core == null || depthBuffer.capacity() < width * height) return false;
        core.depthBufferWidth = width;
        core.depthBufferHeight = height;
        core.depthBuffer = depthBuffer;
        return true;
    }

    /**
     * Reads the input frame, makes its depth map and draws the pair; false when the core or a
     * frame is missing.
     */
    @Implementation
    protected boolean processFrame(long nativePtr, float[] transformMatrix) throws Exception {
        Core core = cores.get(nativePtr);
        if (core == null) return false;
        long start = now();
        Bitmap frame = SurfaceFrames.frameOf((int) nativePtr);
        if (frame == null) return false;
        long read = now();
        long htpStart = read;
        int width = core.depthWidth;
        int height = core.depthHeight;
        float[] depth;
        ByteBuffer given = core.depthBuffer;
        if (given != null) {
            width = core.depthBufferWidth;
            height = core.depthBufferHeight;
            byte[] bytes = new byte[width * height];
            for (int i = 0; i < bytes.length; i++) bytes[i] = given.get(i);
            depth = ShadowImageSpatializer.normalisedDepth(bytes, width, height);
        } else if (core.htpSession != 0) {
            ByteBuffer rgb = ShadowImageSpatializer.rgbBytes(frame, width, height);
            htpStart = now();
            depth = ShadowHTPSession.depthMap(core.htpSession, rgb, width, height, Math.round(core.dilationRatio * width));
        } else {
            depth = new float[width * height];
            Arrays.fill(depth, Math.max(0, core.defaultDepth) / 255f);
        }
        long depthDone = now();
        synchronized (core) {
            core.frame = frame;
            core.depth = depth;
            core.frameDepthWidth = width;
            core.frameDepthHeight = height;
            render(core);
        }
        long end = now();
        core.metrics = new ProcessFrameMetrics((end - start) / 1000, (depthDone - start) / 1000,
                given == null && core.htpSession != 0 ? (depthDone - htpStart) / 1000 : 0, (read - start) / 1000,
                start / 1000);
        return true;
    }

    // Real time in nanoseconds (Robolectric's System.nanoTime is its looper clock).
    private static long now() {
        Instant now = Instant.now();
        return now.getEpochSecond() * 1_000_000_000L + now.getNano();
    }

    @Implementation
    protected boolean requestRender(long nativePtr, float[] transformMatrix, boolean enableParallax) {
        Core core = cores.get(nativePtr);
        if (core == null) return false;
        synchronized (core) {
            if (core.frame == null) return false;
            render(core);
        }
        return true;
    }

    /**
     * The left and right views of the frame, warped as the service's conversion warps them: each
     * pixel moves sideways by its depth times the disparity (a fraction of the width), right in the
     * left eye and left in the right eye, the nearer winning, holes filled from the farther side
     * (the warp direction a core is made with is not drawn); both views offset by the view
     * offset; the depth map in grey in place of the image when asked, and
     * the depth mesh's lines every line gap pixels.
     */
    private static void render(Core core) {
        Bitmap frame = core.frame;
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] src = new int[width * height];
        frame.getPixels(src, 0, width, 0, 0, width, height);
        int offsetX = Math.round(core.viewOffsetX * width);
        int offsetY = Math.round(core.viewOffsetY * height);
        float maxShift = core.disparity * width;
        int[] left = new int[width * height];
        int[] right = new int[width * height];
        int[] moved = new int[width * height];
        float[] rowDepth = new float[width];
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            int sy = Math.min(Math.max(y - offsetY, 0), height - 1);
            int depthRow = Math.min(sy * core.frameDepthHeight / height, core.frameDepthHeight - 1) * core.frameDepthWidth;
            for (int x = 0; x < width; x++) {
                int sx = Math.min(Math.max(x - offsetX, 0), width - 1);
                rowDepth[x] = core.depth[depthRow + Math.min(sx * core.frameDepthWidth / width, core.frameDepthWidth - 1)];
                int grey = Math.round(rowDepth[x] * 255f);
                moved[y * width + x] = core.showDepthMap ? 0xFF000000 | grey << 16 | grey << 8 | grey : src[sy * width + sx];
            }
            ShadowImageSpatializer.warpRow(moved, y * width, rowDepth, maxShift, row);
            System.arraycopy(row, 0, left, y * width, width);
            ShadowImageSpatializer.warpRow(moved, y * width, rowDepth, -maxShift, row);
            System.arraycopy(row, 0, right, y * width, width);
        }
        if (core.lineGap > 0) {
            for (int i = 0; i < left.length; i++) {
                if (i % width % core.lineGap == 0 || i / width % core.lineGap == 0) {
                    left[i] = 0xFF00FF00;
                    right[i] = 0xFF00FF00;
                }
            }
        }
        Canvas canvas = core.output.lockCanvas(null);
        try {
            int half = canvas.getWidth() / 2;
            canvas.drawBitmap(Bitmap.createBitmap(left, width, height, Bitmap.Config.ARGB_8888), null,
                    new Rect(0, 0, half, canvas.getHeight()), null);
            canvas.drawBitmap(Bitmap.createBitmap(right, width, height, Bitmap.Config.ARGB_8888), null,
                    new Rect(half, 0, 2 * half, canvas.getHeight()), null);
        } finally {
            core.output.unlockCanvasAndPost(canvas);
        }
    }
}
