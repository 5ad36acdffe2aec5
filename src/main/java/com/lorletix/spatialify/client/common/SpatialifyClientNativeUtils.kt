/*
 * Wraps two native surface calls behind one lazily created shared instance. Touching the companion
 * loads the native library first, so the external methods resolve before any call. The size query
 * yields null whenever the native result is not a Size.
 */
package com.lorletix.spatialify.client.common

import android.util.Size
import android.view.Surface
import app.support.NativeLibLoader

class SpatialifyClientNativeUtils {
    companion object {
        init {
            NativeLibLoader.loadLibrary("spatialifyclient")
        }
        val instance: SpatialifyClientNativeUtils by lazy {
            SpatialifyClientNativeUtils()
        }
    }

    fun getSurfaceSize(surface: Surface): Size? {

        return nativeGetSurfaceSize(surface) as? Size
    }

    /**
     * The format defaults to -1 and is passed to native code unchanged; the Boolean comes straight
     * from the native call.
     */
    fun setSurfaceBufferSize(surface: Surface, width: Int, height: Int, format: Int = -1): Boolean {

        return nativeSetSurfaceBufferSize(surface, width, height, format)
    }

    private external fun nativeGetSurfaceSize(surface: Any?): Any?

    private external fun nativeSetSurfaceBufferSize(
        surface: Any?,
        width: Int,
        height: Int,
        format: Int
    ): Boolean
}
