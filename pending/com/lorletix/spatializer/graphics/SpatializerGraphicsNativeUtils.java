/*
 * Loads a native graphics library when the class initializes and exposes native methods for render
 * threads, a renderer wrapper and depth-texture rendering. The long values these methods take and
 * return are never inspected on the Java side. A shared instance is reached through a static
 * delegate built with a factory.
 */
package com.lorletix.spatializer.graphics;

import X.ComponentFactory;
import X.Lazy;
import X.LazyImpl;
import X.NativeLibraryLoader;
import X.NativeUtilsCompanion;

import java.nio.ByteBuffer;

public final class SpatializerGraphicsNativeUtils {
   public static final NativeUtilsCompanion Companion = new NativeUtilsCompanion(0);
   public static final Lazy<SpatializerGraphicsNativeUtils> instance$delegate;

   static {
      // This runs once at class initialization, so the library is loaded before any native method
      // below is first invoked. JNI needs that to link them.
      NativeLibraryLoader.loadLibrary("spatializergraphics");
      instance$delegate = new LazyImpl<>(new ComponentFactory(9));
   }

   public SpatializerGraphicsNativeUtils() {
   }

   public final native long createDepthMapSourceRenderThread(long sharedContext);

   public final native long createStereoDepthRenderThread(Object adapter, long eglContext, long sourceHandle, boolean option1, boolean option2, boolean option3);

   public final native long createStereoDepthRendererWrapper(Object adapter);

   public final native void destroyDepthMapSourceRenderThread(long handle);

   public final native void destroyStereoDepthRenderThread(long handle);

   public final native void destroyStereoDepthRendererWrapper(long handle);

   public final native long getDepthMapSourceRenderThreadEGLContext(long handle);

   public final native boolean renderDepthMapSourceTexture(long handle, int textureId, ByteBuffer depthBuffer, int width, int height, float scale);

   public final native void requestStereoDepthRender(long handle);

   /**
    * The int argument is ignored, so this constructor behaves like the no-argument one.
    */
   public SpatializerGraphicsNativeUtils(int unused) {
   }
}
