// Stand-in for libspatialifycore (device GL renderer) under Robolectric: a core is a handle with an
// input texture name; no frames are rendered. The other natives keep Robolectric's defaults.
package com.lorletix.spatialify.core;

import android.view.Surface;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SpatialifyCoreNativeUtils.class)
public class ShadowSpatialifyCoreNativeUtils {
    private static final AtomicLong nextHandle = new AtomicLong(1);
    /** Live cores: handle to the surface they render to. */
    public static final Map<Long, Surface> cores = new ConcurrentHashMap<>();

    @Implementation
    protected long createSpatialifyCore(Surface outputSurface, boolean isVideo, int htpBufferWidth,
            int htpBufferHeight, int depthMapDefaultValue, float dilationRatio, boolean backwardWarp) {
        long handle = nextHandle.getAndIncrement();
        cores.put(handle, outputSurface);
        return handle;
    }

    @Implementation
    protected int getInputTextureId(long nativePtr) {
        return cores.containsKey(nativePtr) ? (int) nativePtr : 0;
    }

    @Implementation
    protected void destroySpatialifyCore(long nativePtr) {
        cores.remove(nativePtr);
    }
}
