/*
 * Wraps a native HTP session that turns an input image buffer into a depth map, shared through one
 * companion-held instance. ensureModelLoaded has to succeed before instance is set. It fetches the
 * models when the model directory is missing and then builds the session. The constructor finds
 * the model file under the app's external files directory, opens the native session and keeps its
 * handle for generateDepthMap.
 */
package com.lorletix.spatialify.htp

import app.support.AppContextHolder
import app.support.NativeLibLoader
import com.lorletix.spatialify.utils.SpatialConversionModelFetcher
import java.io.File
import java.nio.ByteBuffer

class HTPSession {

  private var htpModelPath: String? = null
  internal val sessionID: Long
  private val modelFetcher = SpatialConversionModelFetcher()

  companion object {
    // Load the native library for HTP
    init {
      NativeLibLoader.loadLibrary("spatialify_htp")
    }

    suspend fun ensureModelLoaded(): Boolean {

      // Returns early once a session exists, so later calls skip both the directory check and the
      // fetch.
      if (instance != null) return true
      val modelFetcher = SpatialConversionModelFetcher()

      val modelName = SpatialConversionModelFetcher.getHtpModelName()
      val modeldir = File(SpatialConversionModelFetcher.getModelsDir(), modelName)

      if (!modeldir.exists()) {
        val result = modelFetcher.prepareModels(true)
        // A null result from prepareModels counts as failure, and instance stays null.
        if (result == null) {
          return false
        }
      }
      // The constructor can still throw if the model file is absent or the native session fails to
      // open.
      instance = HTPSession()
      return true
    }

    var instance: HTPSession? = null
  }
  // Native method declarations
  private external fun createHTPSession(modelPath: String): Long

  private external fun getHTPModelInputBuffer(session: Long, bufferSize: Int): ByteBuffer

  external fun generateHTPDepthMap(
      session: Long,
      inputBuffer: ByteBuffer,
      width: Int,
      height: Int,
      dilation: Int
  )

  private external fun generateHTPDepthMapAfterRead(
      session: Long,
      depthBuffer: ByteBuffer,
      width: Int,
      height: Int,
      dilation: Int
  )

  private external fun destroyHTPSession(session: Long)

  private external fun nativeGetSurfaceSize(surface: Any): Any

  // Depth map generation at a fixed 518x518 size
  internal fun generateDepthMap(buffer: ByteBuffer, dilation: Int) {
    generateHTPDepthMap(sessionID, buffer, 518, 518, dilation)
  }

  init {
    // htpModelPath is still null in a new object at this point, so every construction resolves the
    // path again.
    var modelPath = htpModelPath
    if (modelPath == null) {
      val htpModelDir =
          AppContextHolder.getAppContext().getExternalFilesDir(null)?.canonicalPath
              ?: throw Exception("Failed to get external storage directory")

      val htpModelName = SpatialConversionModelFetcher.getHtpModelName()
      val fullModelPath =
          File("$htpModelDir/spatialify/models//$htpModelName").also {
            if (!it.exists()) {
              throw Exception("Failed to find HTP Model file: $htpModelName")
            }
          }
      modelPath = fullModelPath.canonicalPath
      htpModelPath = modelPath
    }

    val sessionPtr = createHTPSession(modelPath)
    // A zero handle means failure, so a constructed session never holds sessionID 0.
    if (sessionPtr == 0L) {
      throw Exception("Failed to create HTP session")
    }

    sessionID = sessionPtr
  }
}
