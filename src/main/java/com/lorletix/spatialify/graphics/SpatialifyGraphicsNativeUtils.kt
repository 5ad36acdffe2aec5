/*
 * Declares the JNI entry points of the spatialifygraphics native library, reached through one
 * lazily created instance. Native objects sit behind Long handles: create calls return a handle,
 * and the render, query and destroy calls take one back.
 */
package com.lorletix.spatialify.graphics

import app.support.NativeLibLoader
import java.nio.ByteBuffer

class SpatialifyGraphicsNativeUtils private constructor() {
  companion object {
    /**
     * Runs when the companion is first touched, which happens before any instance can exist, so
     * the library is loaded before any external call.
     */
    init {
      NativeLibLoader.loadLibrary("spatialifygraphics")
    }

    val instance by lazy {
      SpatialifyGraphicsNativeUtils()
    }
  }

  external fun createStereoDepthRendererWrapper(javaRenderer: Any): Long

  external fun destroyStereoDepthRendererWrapper(nativePtr: Long)

  external fun createStereoDepthRenderThread(
    surface: Any,
    rendererPtr: Long,
    sharedEGLContext: Long,
    isVideo: Boolean,
    backwardWarp: Boolean,
    useDirectContext: Boolean
  ): Long

  external fun destroyStereoDepthRenderThread(nativePtr: Long)

  external fun requestStereoDepthRender(nativePtr: Long)

  external fun createDepthMapSourceRenderThread(sharedEGLContext: Long): Long

  external fun destroyDepthMapSourceRenderThread(nativePtr: Long)

  external fun renderDepthMapSourceTexture(
      nativePtr: Long,
      textureId: Int,
      buffer: ByteBuffer,
      targetWidth: Int,
      targetHeight: Int,
      aspectRatio: Float): Boolean

  external fun getDepthMapSourceRenderThreadEGLContext(
      nativePtr: Long): Long
}
