/*
 * Wraps one native HTP session. After the native library loads at class initialization, the
 * constructor resolves the model file under the app's external files directory, opens a native
 * session on it, and caches the session id and the model's input width and height.
 * access$generateDepthMap then runs depth generation on a buffer with those cached values, so
 * callers never pass dimensions themselves. Construction fails with an exception rather than
 * leaving a partly built object.
 */
package com.lorletix.spatializer.htp;

import X.AppContexts;
import X.Exceptions;
import X.Helpers;
import X.MiscUtils;
import X.NativeLibraryLoader;
import X.NullChecks;

import com.lorletix.spatializer.utils.SpatialConversionModelFetcher;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class HTPSession {
   public static HTPSession instance;
   public static final HTPSession$Companion Companion = new HTPSession$Companion(0);
   public final int cachedModelInputHeight;
   public final int cachedModelInputWidth;
   public String htpModelPath;
   public final SpatialConversionModelFetcher modelFetcher;
   public final long sessionID;

   static {
      // This runs at class initialization, before the constructor's native calls can be made.
      NativeLibraryLoader.loadLibrary("spatializer_htp");
   }

   public HTPSession() throws IOException {
      this.modelFetcher = new SpatialConversionModelFetcher();
      String cachedPath = this.htpModelPath;
      String modelPath;
      if (cachedPath == null) {
         // Android returns null here when shared storage is not available, and that case is
         // reported by throwing.
         File externalFilesDir = AppContexts.get().getExternalFilesDir(null);
         if (externalFilesDir == null) {
            throw Helpers.illegalState("Failed to get external storage directory");
         }

         // This can throw IOException from the file system, which is why the constructor declares
         // it.
         String canonicalPath = externalFilesDir.getCanonicalPath();
         if (canonicalPath == null) {
            throw Helpers.illegalState("Failed to get external storage directory");
         }

         String modelFileName = SpatialConversionModelFetcher.modelFileName();
         File modelFile = Helpers.newFile(MiscUtils.concat(canonicalPath, "/spatializer/models//", modelFileName).toString());
         // A missing model file stops construction with an exception naming the expected file. The
         // file is not fetched here.
         if (!modelFile.exists()) {
            throw Exceptions.withDetail("Failed to find HTP Model file: ", modelFileName);
         }

         modelPath = NullChecks.readPath(modelFile);
         this.htpModelPath = modelPath;
      } else {
         modelPath = cachedPath;
      }

      // A result of 0 is treated as failure. Because all final fields must be set on normal
      // completion, that case throws instead.
      long session = this.createHTPSession(modelPath);
      if (session != 0L) {
         this.sessionID = session;
         // Width and height are read from the native session once here, so each depth-map call
         // reuses them.
         this.cachedModelInputWidth = this.nativeGetModelInputWidth(session);
         this.cachedModelInputHeight = this.nativeGetModelInputHeight(session);
      } else {
         throw Helpers.illegalState("Failed to create HTP session");
      }
   }

   /**
    * The call uses the session's own id and cached input size, and the flags are passed through
    * unchanged.
    */
   public static final void access$generateDepthMap(HTPSession session, ByteBuffer buffer, int flags) {
      session.generateHTPDepthMap(session.sessionID, buffer, session.cachedModelInputWidth, session.cachedModelInputHeight, flags);
   }

   private final native long createHTPSession(String modelPath);

   private final native void destroyHTPSession(long sessionId);

   public final native void generateHTPDepthMap(long sessionId, ByteBuffer buffer, int width, int height, int flags);

   private final native void generateHTPDepthMapAfterRead(long sessionId, ByteBuffer buffer, int width, int height, int flags);

   private final native ByteBuffer getHTPModelInputBuffer(long sessionId, int index);

   private final native int nativeGetModelInputHeight(long sessionId);

   private final native int nativeGetModelInputWidth(long sessionId);

   private final native Object nativeGetSurfaceSize(Object surface);
}
