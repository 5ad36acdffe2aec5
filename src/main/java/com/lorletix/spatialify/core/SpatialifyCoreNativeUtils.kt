/*
 * Declares the JNI entry points of one native core library, which the companion loads before the
 * shared instance is built. createSpatialifyCore returns a handle, and every other method takes
 * that handle as its first argument, so a core must be created before any getter, setter,
 * processFrame or requestRender call. The SpatialifySurfaceHolder caller checks the handle against
 * 0, keeps it for the core's lifetime, feeds it per-frame transforms, panel sizes and eye
 * positions, and ends it with destroySpatialifyCore.
 */
package com.lorletix.spatialify.core

import android.util.Size
import android.view.Surface
import app.support.NativeLibLoader
import com.lorletix.spatialify.models.ProcessFrameMetrics
import java.nio.ByteBuffer

class SpatialifyCoreNativeUtils {
    companion object {
        init {
            NativeLibLoader.loadLibrary("spatialifycore")
        }
        val instance: SpatialifyCoreNativeUtils by lazy {
            SpatialifyCoreNativeUtils()
        }
    }

    external fun getDisparity(nativePtr: Long): Float

    external fun getWireframeLineGap(nativePtr: Long): Int

    external fun getDilationRatio(nativePtr: Long): Float

    external fun getShowDepthMap(nativePtr: Long): Boolean

    external fun getPerspectiveScale(nativePtr: Long): Float

    external fun getViewOffsetX(nativePtr: Long): Float

    external fun getViewOffsetY(nativePtr: Long): Float

    external fun getInputTextureId(nativePtr: Long): Int

    /**
     * Nullable; the holder falls back to Size(2, 1) when this is null.
     */
    external fun getSurfaceSize(nativePtr: Long): Size?

    external fun readInputTexture(
        nativePtr: Long,
        outputBuffer: ByteBuffer,
        transformMatrix: FloatArray
    ): Boolean

    external fun getLastFrameMetrics(nativePtr: Long): ProcessFrameMetrics?

    external fun setDisparity(nativePtr: Long, disparity: Float)

    external fun setWireframeLineGap(nativePtr: Long, lineGap: Int)

    external fun setDilationRatio(nativePtr: Long, ratio: Float)

    external fun setFarFieldDistance(nativePtr: Long, distance: Float)

    external fun setShowDepthMap(nativePtr: Long, showDepthMap: Boolean)

    external fun setPerspectiveScale(nativePtr: Long, scale: Float)

    external fun setViewOffset(nativePtr: Long, x: Float, y: Float)

    /**
     * Takes the 4x4 transform read from the input SurfaceTexture after its latest image was
     * latched.
     */
    external fun processFrame(
        nativePtr: Long,
        transformMatrix: FloatArray,
    ): Boolean

    /**
     * The holder passes true for didUpdate only on the first render after its panel-update flag
     * was set, and false otherwise.
     */
    external fun setPanel(nativePtr: Long, panelWidthMeters: Float, panelHeightMeters: Float, didUpdate: Boolean)

    external fun setScreenToPanelDistance(nativePtr: Long, distance: Float)

    /**
     * Left and right eye coordinates are passed as six separate floats, in the order x, y, z for
     * each eye.
     */
    external fun setEyePositions(
        nativePtr: Long,
        leftX: Float, leftY: Float, leftZ: Float,
        rightX: Float, rightY: Float, rightZ: Float
    )

    /**
     * The holder passes the matrix of the last processed frame here; enableParallax is true only
     * when panel and eye positions were sent just before.
     */
    external fun requestRender(
        nativePtr: Long,
        transformMatrix: FloatArray,
        enableParallax: Boolean
    ): Boolean

    external fun setDepthBuffer(
        nativePtr: Long,
        depthBuffer: ByteBuffer, width: Int, height: Int): Boolean

    external fun setHTPSession(nativePtr: Long, htpSessionPtr: Long) 

    /**
     * The holder treats a returned 0 as failure; htpBufferWidth and htpBufferHeight are 518 there,
     * and backwardWarp is true only when no head pose source exists.
     */
    external fun createSpatialifyCore(
        outputSurface: Surface, isVideo: Boolean,
        htpBufferWidth: Int, htpBufferHeight: Int, depthMapDefaultValue: Int, dilationRatio: Float, backwardWarp: Boolean): Long

    external fun releaseSpatialifyCore(nativePtr: Long) 

    external fun destroySpatialifyCore(nativePtr: Long)
}
