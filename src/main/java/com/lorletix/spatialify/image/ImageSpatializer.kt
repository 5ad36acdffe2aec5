/*
 * Turns a flat image into a side-by-side stereo pair by running a depth model through ONNX Runtime
 * and passing the depth map to native code that renders both views. convertToBitmap does the core
 * work: it shrinks the image to a grid that is a multiple of 14, gets packed input bytes from
 * native code, runs the shared session, copies out the depth bytes and has native code fill a
 * bitmap twice the source width. Two entry points wrap it. One reads pixels from a caller's
 * SharedMemory region and writes the result back into it; the other loads an image from a Uri and
 * saves the result as a JPEG. The companion holds a single lazily built session that every
 * instance shares.
 */
package com.lorletix.spatialify.image

import ai.onnxruntime.OnnxJavaType
import ai.onnxruntime.OnnxTensor
import ai.onnxruntime.OrtEnvironment
import ai.onnxruntime.OrtSession
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.SharedMemory
import android.system.OsConstants
import android.util.Log
import android.util.Size
import app.support.BitmapCache
import app.support.NativeLibLoader
import app.support.SpatialLogger
import com.facebook.common.time.RealtimeSinceBootClock
import com.lorletix.spatialify.utils.SpatialConversionModelFetcher
import org.json.JSONException
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.nio.ByteBuffer
import kotlin.math.ceil

const val ImageSpatializer_TAG = "SpatialImageConverter"

class ImageSpatializer(
    private val context: Context,
    private val referrer: String?,
    private val stereoDivergence: Float,
    private val dilation: Int
) {
  companion object {
    const val SPATIAL_PHOTO_FILENAME = "spatial_conversion.jpg"
    const val SPATIAL_PHOTO_DIR = "SpatialImages"

    /**
     * Cached session, set only after a session is built successfully; while it is null, the next
     * getOrLoadSession call tries to build one.
     */
    var ortSessionInstance: OrtSession? = null

    /**
     * Runs when the class is first used, so the libraries are loaded before any external function
     * is called.
     */
    init {
      NativeLibLoader.loadLibrary("spatialify")
      NativeLibLoader.loadLibrary("onnxruntime4j_jni")
    }

    private val ortEnvironment by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OrtEnvironment.getEnvironment() }

    private val sessionOptions by lazy { OrtSession.SessionOptions() }

    // Reads the whole model into memory and builds an ONNX session from it.
    fun createSession(ortEnvironment: OrtEnvironment, modelStream: InputStream): OrtSession {
      // The whole model is held in memory. The initial capacity is at least 8192 bytes, or the
      // stream's available() count if that is larger.
      val modelData =
        ByteArrayOutputStream(maxOf(8192, modelStream.available())).let {
          modelStream.copyTo(it)
          it.toByteArray()
        }

      return ortEnvironment.createSession(modelData, sessionOptions)
    }

    /**
     * Returns the cached session if there is one. Otherwise it uses the model file on disk, or
     * prepares one if none exists. If session creation fails, including when the model file is
     * null, it deletes the file and prepares the model once more. A second failure is not caught
     * and goes to the caller.
     */
    suspend fun getOrLoadSession(): OrtSession {
      return ortSessionInstance
        ?: run {
          val modelFetcher = SpatialConversionModelFetcher()
          val modelFile = File(SpatialConversionModelFetcher.getModelsDir(), "spatialify.onnx")

          val resolvedModelFile = if (modelFile.exists()) modelFile else modelFetcher.prepareModels(false)

          try {
            createSession(ortEnvironment, FileInputStream(requireNotNull(resolvedModelFile) { "Model file is null" }))
          } catch (e: Exception) {
            Log.e("SpatialImageConverter", "Failed to create OrtSession", e)
            // Drop the possibly corrupt model and fetch it again.
            val retryFetcher = SpatialConversionModelFetcher()
            modelFile.delete()
            // The session is cached only when this call or the first attempt succeeds.
            createSession(ortEnvironment, FileInputStream(retryFetcher.prepareModels(false)))
          }.also { ortSessionInstance = it }
        }
    }
  }

  private val logger = SpatialLogger(context)

  /**
   * The referrer is added to the logger extras only when it is given, and a JSON error here is
   * ignored.
   */
  init {
    if (referrer != null) {
      try {
        logger.extras.put("referrer", referrer)
      } catch (ignored: JSONException) {}
    }
  }

  private val monotonicClock = RealtimeSinceBootClock.get()

  /**
   * Expects a buffer laid out as RGBA source pixels at offset 0, followed by the stereo output.
   * For example, 100x50 needs 20000 input bytes plus 40000 output bytes, 60000 in all. Returns
   * false if the buffer is too small, the conversion fails or an exception is thrown. The mapping
   * is always undone in finally.
   */
  suspend fun convertWithSharedMemoryBuffer(sharedMemory: SharedMemory, width: Int, height: Int): Boolean {
    var buffer: ByteBuffer? = null
    try {
      logger.logEvent("oculus_spatial_image_conversion_events", "conversion_start", "event")
      val startTime = monotonicClock.now()
      val expectedInputSize = width * height * 4
      val totalBufferSize = sharedMemory.size
      val expectedOutputSize = width * 2 * height * 4
      val requiredSize = expectedOutputSize + expectedInputSize
      if (totalBufferSize < requiredSize) {
        Log.e(
            ImageSpatializer_TAG,
            "SharedMemory buffer too small: $totalBufferSize < $requiredSize",
        )
        return false
      }
      buffer = sharedMemory.map(OsConstants.PROT_READ or OsConstants.PROT_WRITE, 0, totalBufferSize)
      val sourceBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
      // copyPixelsFromBuffer reads from the buffer's current position, so it has to be rewound to
      // the start of the source pixels.
      buffer.position(0)
      sourceBitmap.copyPixelsFromBuffer(buffer)
      val stereoImage = convertToBitmap(sourceBitmap)
      if (stereoImage == null) {
        Log.e(ImageSpatializer_TAG, "Failed to convert bitmap to stereo SBS")
        sourceBitmap.recycle()
        return false
      }
      // The output begins right after the input bytes. The stereo bitmap is 2*width by height,
      // which exactly fills the remaining required size.
      buffer.position(expectedInputSize)
      stereoImage.copyPixelsToBuffer(buffer)
      val outputWidth = stereoImage.width
      val outputHeight = stereoImage.height
      sourceBitmap.recycle()
      stereoImage.recycle()
      // Measures from just after the start event to when the output is written, not including the
      // unmap.
      val duration = monotonicClock.now() - startTime
      logger.logEvent("oculus_spatial_image_conversion_events", "conversion_finished", duration, "duration_ms")
      return true
    } catch (e: Exception) {
      Log.e(ImageSpatializer_TAG, "Exception while processing spatialify buffer", e)
      logger.logError(e, "Failed to process SharedMemory buffer")
      return false
    } finally {
      buffer?.let { mem ->
        try {
          SharedMemory.unmap(mem)
        } catch (e: Exception) {
          Log.e(ImageSpatializer_TAG, "Failed to unmap SharedMemory buffer", e)
        }
      }
    }
  }

  @Suppress("CognitiveComplexMethod")
  suspend fun convertToBitmap(bitmap: Bitmap): Bitmap? =
    try {
      // Scales each side by 0.425 and rounds up to a multiple of 14. For example, 1000x600 gives
      // 425/14 = 30.4, rounded up to 31, so 434 wide, and 255/14 = 18.2, rounded up to 19, so 266
      // high.
      val modelWidth = (ceil(bitmap.width * 0.425 / 14.0).toInt()) * 14
      val modelHeight = (ceil(bitmap.height * 0.425 / 14.0).toInt()) * 14
      val byteBuffer = convertToByteBuffer(bitmap, modelWidth, modelHeight)
      logger.logEvent("oculus_spatial_image_conversion_events", "depth_inference_start", "event")
      val ortSession: OrtSession = getOrLoadSession()
      // Only the first input name is used.
      val inputName = ortSession.inputNames.iterator().next()
      // NHWC layout with 3 uint8 channels, so the native buffer must hold modelHeight*modelWidth*3
      // bytes.
      val shape = longArrayOf(1, modelHeight.toLong(), modelWidth.toLong(), 3L)
      val inputTensor = OnnxTensor.createTensor(ortEnvironment, byteBuffer, shape, OnnxJavaType.UINT8)
      val results = ortSession.run(mapOf(inputName to inputTensor), ortSession.outputNames)
      val outputTensor = results[0] as OnnxTensor
      val outputBuffer = outputTensor.byteBuffer
      // The depth bytes are copied into their own array so they stay usable after the tensors are
      // closed below.
      val outputArray = ByteArray(outputBuffer.remaining()).also { outputBuffer[it] }
      // Cleanup failures are only logged; the conversion still goes ahead.
      try {
        outputTensor.close()
        inputTensor.close()
        results.close()
      } catch (e: Exception) {
        Log.w(ImageSpatializer_TAG, "Warning during resource cleanup", e)
      }
      logger.logEvent("oculus_spatial_image_conversion_events", "inpainting_start", "event")
      // The output is twice the source width and the same height. The native call fills it from
      // the full-size source and the model-resolution depth map.
      val outputBitmap = Bitmap.createBitmap(bitmap.width * 2, bitmap.height, Bitmap.Config.ARGB_8888)
      convertToStereoscopic(
          bitmap,
          outputBitmap,
          outputArray,
          modelWidth,
          modelHeight,
          stereoDivergence,
          dilation,
      )
      outputBitmap
    } catch (e: Exception) {
      logger.logError(e, "Failed to run spatial conversion")
      null
    }

  private external fun convertToByteBuffer(bitmap: Bitmap, width: Int, height: Int): ByteBuffer

  private external fun convertToStereoscopic(
      inputImage: Bitmap,
      outputImage: Bitmap,
      depthArray: ByteArray,
      depthWidth: Int,
      depthHeight: Int,
      stereoDivergence: Float,
      dilation: Int
  )

  /**
   * Returns the output size and a file Uri, or (null, null) if the image cannot be loaded or
   * converted. If there is no external files directory, it throws instead.
   */
  suspend fun convertToFile(uri: Uri): Pair<Size?, Uri?> {
    logger.logEvent("oculus_spatial_image_conversion_events", "conversion_start", "event")
    val startTime = monotonicClock.now()
    val bitmap =
        BitmapCache(context, uri.toString()).bitmapState.await() as Bitmap?
            ?: return Pair(null, null).also { logger.logError(null, "Failed to load bitmap") }

    bitmap.width.also { try { logger.extras.put("input_width", it) } catch (ignored: JSONException) {} }
    bitmap.height.also { try { logger.extras.put("input_height", it) } catch (ignored: JSONException) {} }
    bitmap.byteCount.also { try { logger.extras.put("input_byte_size", it) } catch (ignored: JSONException) {} }

    val newBitmap =
        convertToBitmap(bitmap) ?: return Pair(null, null).also { logger.logError(null, "Failed to convert bitmap") }

    // The logged duration covers loading and conversion only, not the JPEG write.
    val endTime = monotonicClock.now()
    newBitmap.width.also { try { logger.extras.put("output_width", it) } catch (ignored: JSONException) {} }
    newBitmap.height.also { try { logger.extras.put("output_height", it) } catch (ignored: JSONException) {} }
    newBitmap.byteCount.also { try { logger.extras.put("output_byte_size", it) } catch (ignored: JSONException) {} }
    logger.logEvent("oculus_spatial_image_conversion_events", "conversion_finished", endTime - startTime, "duration_ms")

    val compressFormat = Bitmap.CompressFormat.JPEG
    val outputDims = Size(newBitmap.width, newBitmap.height)
    val baseDir =
        context.getExternalFilesDir(null)?.absolutePath
            ?: throw IllegalStateException("Failed to get external storage directory")
    val spatialPhotoDir = File(baseDir, SPATIAL_PHOTO_DIR)
    spatialPhotoDir.mkdirs()

    // The file name is fixed, so each call overwrites the previous result.
    val outputFile = File(spatialPhotoDir, SPATIAL_PHOTO_FILENAME)
    FileOutputStream(outputFile).use { out ->
      newBitmap.compress(compressFormat, 100, out)
    }
    outputFile.absolutePath
    return Pair(outputDims, Uri.fromFile(outputFile))
  }
}
