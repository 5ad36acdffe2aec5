/*
 * Wraps two native calls from the spatializerclient library that read and set a Surface's buffer
 * size. The library is loaded in the companion's initializer, and callers can share one lazily
 * created instance.
 */
package com.lorletix.spatializer.client.common

import X.NativeLibraryLoader
import android.util.Size
import android.view.Surface

class SpatializerClientNativeUtils() {

  companion object {
    init {
      NativeLibraryLoader.loadLibrary("spatializerclient")
    }

    val instance: SpatializerClientNativeUtils by lazy { SpatializerClientNativeUtils() }
  }

  fun getSurfaceSize(surface: Surface?): Size? {
    val result = nativeGetSurfaceSize(surface)
    // The native side returns an untyped object. Anything other than a Size, including null,
    // yields null.
    return result?.let { if (it is Size) it else null }
  }

  /** Set the surface buffer size, and (optionally) the surface buffer format. */
  fun setSurfaceBufferSize(
      surface: Surface?,
      width: Int,
      height: Int,
      surfaceBufferFormat: Int = -1
  ): Boolean {
    // When no format is given, -1 is passed through unchanged.
    return nativeSetSurfaceBufferSize(surface, width, height, surfaceBufferFormat)
  }

  private external fun nativeGetSurfaceSize(surface: Any?): Any?

  private external fun nativeSetSurfaceBufferSize(
      surface: Any?,
      width: Int,
      height: Int,
      surfaceBufferFormat: Int
  ): Boolean
}
