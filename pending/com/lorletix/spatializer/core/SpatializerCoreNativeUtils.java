/*
 * Declares the JNI bridge to the native spatializer core, held by a long handle that
 * createSpatializerCore returns and that every other method takes as its first argument. The
 * static initializer loads the "spatializercore" library before any native method can be reached,
 * and exposes one shared instance through instance$delegate. A caller creates a core, then sets
 * parameters, feeds frames and requests renders, and finally destroys the handle. Each native
 * method works on the handle it is given; none stores it on the Java side.
 */
package com.lorletix.spatializer.core;

import X.ComponentFactory;
import X.Lazy;
import X.LazyImpl;
import X.NativeLibraryLoader;
import X.NativeUtilsCompanion;

import android.util.Size;
import android.view.Surface;

import com.lorletix.spatializer.models.ProcessFrameMetrics;

import java.nio.ByteBuffer;

public final class SpatializerCoreNativeUtils {
    public static final NativeUtilsCompanion Companion;
    /**
     * Shared instance reached through getValue(); it is built on first access, after the static
     * initializer has already loaded the native library.
     */
    public static final Lazy<SpatializerCoreNativeUtils> instance$delegate;

    public SpatializerCoreNativeUtils() {}

    public SpatializerCoreNativeUtils(int i) {}

    /**
     * SpatializerSurfaceHolder treats a zero return as failure and stores the handle only to pass
     * it back to the other methods here.
     */
    public final native long createSpatializerCore(Surface surface, boolean useParallax, int displayId, float nearZ, boolean disableStereoFallback);

    public final native void destroySpatializerCore(long corePtr);

    public final native int getInputTextureId(long corePtr);

    public final native int getHtpBufferHeight(long corePtr);

    public final native int getHtpBufferWidth(long corePtr);

    public final native ProcessFrameMetrics getLastFrameMetrics(long corePtr);

    public final native void releaseSpatializerCore(long corePtr);

    public final native void setHTPSession(long corePtr, long sessionID);

    public final native float getDilationRatio(long corePtr);

    public final native void setDilationRatio(long corePtr, float value);

    public final native float getViewOffsetX(long corePtr);

    public final native void setViewOffset(long corePtr, float x, float y);

    public final native float getViewOffsetY(long corePtr);

    public final native boolean getShowDepthMap(long corePtr);

    public final native void setShowDepthMap(long corePtr, boolean value);

    /**
     * SpatializerSurfaceHolder checks that the handle is nonzero and the transform non-null before
     * calling this, so neither is passed empty from there.
     */
    public final native boolean requestRender(long corePtr, float[] transformMatrix, boolean xTargetSpace);

    public final native void setPanel(long corePtr, float width, float height, boolean markUpdated);

    public final native void setFarFieldDistance(long corePtr, float distance);

    public final native void setScreenToPanelDistance(long corePtr, float distance);

    public final native void setEyePositions(long corePtr, float leftX, float leftY, float leftZ, float rightX, float rightY, float rightZ);

    public final native float getDisparity(long corePtr);

    public final native void setDisparity(long corePtr, float value);

    /**
     * The width and height give the depth data's dimensions; the boolean result reports whether
     * the native side accepted the buffer.
     */
    public final native boolean setDepthBuffer(long corePtr, ByteBuffer buffer, int width, int height);

    public final native boolean processFrame(long corePtr, float[] transformMatrix);

    public final native boolean readInputTexture(long corePtr, ByteBuffer buffer, float[] transformMatrix);

    public final native Size getSurfaceSize(long corePtr);

    public final native float getPerspectiveScale(long corePtr);

    public final native void setPerspectiveScale(long corePtr, float value);

    public final native int getWireframeLineGap(long corePtr);

    public final native void setWireframeLineGap(long corePtr, int gap);

    static {
        Companion = new NativeUtilsCompanion(0);
        // The library is loaded here so every native declaration above is bound before the lazy
        // instance can hand out an object that calls them.
        NativeLibraryLoader.loadLibrary("spatializercore");
        ComponentFactory factory = new ComponentFactory(8);
        instance$delegate = new LazyImpl<>(factory);
    }
}
