/*
 * Turns one image into a side-by-side stereo image. A depth model run through ONNX Runtime
 * estimates depth on a downscaled copy, and a native routine uses that depth to build a
 * double-width bitmap. convertToFile loads the image from a Uri and writes a JPEG.
 * convertWithSharedMemoryBuffer reads RGBA pixels from a shared memory region and writes the
 * result back into the same region, right after the input. Both go through convertToBitmap, which
 * reuses one session cached in the companion object, while the logger gathers extras and a
 * duration measured with the monotonic clock.
 */
package com.lorletix.spatializer.image

import X.BitmapLoader
import X.Clock
import X.EventLogger
import X.EventNames
import X.FileCleanup
import X.FileHelper
import X.FileUtils
import X.LazyFactory
import X.LazyModes
import X.NativeLibraryLoader
import X.SpatialLogger
import X.Strings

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

import com.facebook.common.time.RealtimeSinceBootClock
import com.lorletix.spatializer.utils.SpatialConversionModelFetcher

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.ByteBuffer

import kotlin.math.ceil

import org.json.JSONException

/**
 * stereoDivergence and dilation are passed unchanged to convertToStereoscopic on every conversion;
 * a non-null referrer is stored once in the logger extras.
 */
class ImageSpatializer(
    private val context: Context,
    private val referrer: String?,
    private val stereoDivergence: Float,
    private val dilation: Int,
) {
  companion object {
    private const val SPATIAL_PHOTO_DIR = "SpatialImages"
    private const val SPATIAL_PHOTO_FILENAME = "spatial_conversion.jpg"

    /**
     * Companion initialization runs when the class is initialized, so both native libraries are
     * loaded before any external function of an instance can be called.
     */
    init {
      NativeLibraryLoader.loadLibrary("spatializer")
      NativeLibraryLoader.loadLibrary("onnxruntime4j_jni")
    }

    /**
     * One environment is shared by session creation and by every input tensor built in
     * convertToBitmap.
     */
    private val ortEnvironment by LazyFactory.create(LazyModes.MODE) { OrtEnvironment.getEnvironment() }

    private val sessionOptions by lazy {
      OrtSession.SessionOptions().apply { addCPU(false) }
    }

    /**
     * Once set, this session is reused by every later conversion in every instance for the life of
     * the process.
     */
    private var ortSessionInstance: OrtSession? = null

    /**
     * Returns the cached session if there is one. Otherwise it reads the model from the model
     * directory, fetching it first if the file is absent, and builds the session from the file's
     * bytes. If that fails, it deletes the local file, fetches again and retries once. A second
     * failure propagates to convertToBitmap, which turns it into a null result.
     */
    private suspend fun getOrCreateSession(): OrtSession {
      ortSessionInstance?.let {
        return it
      }

      val modelFetcher = SpatialConversionModelFetcher()
      var modelFile: File? =
          FileHelper.child(SpatialConversionModelFetcher.modelDirectory(), "spatializer.onnx")
      if (!modelFile.exists()) {
        modelFile = modelFetcher.fetchModel(false)
      }
      try {

        ortSessionInstance =
            ortEnvironment.createSession(
                FileInputStream(modelFile ?: throw Exception("Model file is null")).readBytes(),
                sessionOptions)
      } catch (e: Exception) {
        Log.e("SpatialImageConverter", "Failed to create OrtSession", e)
        // Drop the cached model and download it again
        val retryFetcher = SpatialConversionModelFetcher()
        modelFile = FileHelper.child(SpatialConversionModelFetcher.modelDirectory(), "spatializer.onnx")
        FileCleanup.delete(modelFile)
        ortSessionInstance = ortEnvironment.createSession(FileInputStream(retryFetcher.fetchModel(false)).readBytes(), sessionOptions)
      }

      return ortSessionInstance!!
    }
  }

  /**
   * Fills output, which is twice the input width, using the depth bytes laid out at the given
   * target dimensions rather than at the bitmap's own size.
   */
  private external fun convertToStereoscopic(
      input: Bitmap,
      output: Bitmap,
      raw_depth: ByteArray,
      image_width: Int,
      image_height: Int,
      stereoDivergenceFactor: Float,
      dilationMagnitude: Int,
  )

  /**
   * The returned buffer backs a UINT8 tensor of shape 1×height×width×3, so it must hold exactly
   * width*height*3 bytes.
   */
  private external fun convertToByteBuffer(
      bitmap: Bitmap,
      width: Int,
      height: Int,
  ): ByteBuffer

  private val monotonicClock: Clock = RealtimeSinceBootClock.A00
  private val logger =
      SpatialLogger(context).apply {
        if (referrer != null) {
          try {
            extras.put("referrer", referrer)
          } catch (_extras: JSONException) {}
        }
      }

  private suspend fun convertToBitmap(bitmap: Bitmap): Bitmap? {
    try {
      val inputWidth = bitmap.width
      val inputHeight = bitmap.height
      // Example: a 1920×1080 image gives 1080*0.425=459, and ceil(459/14)=33, so the height is
      // 462; 1920*0.425=816, and ceil(816/14)=59, so the width is 826.
      val scaleFactor = 0.425
      // Model input dimensions are rounded up to a multiple of 14
      val targetHeight = ceil(inputHeight * scaleFactor / 14.0).toInt() * 14
      val targetWidth = ceil(inputWidth * scaleFactor / 14.0).toInt() * 14
      val numberOfChannels = 3
      val nativeInputBuffer = convertToByteBuffer(bitmap, targetWidth, targetHeight)

      try {
        EventLogger.log(
            logger,
            EventNames.get("oculus_spatial_image_conversion_events"),
            "depth_inference_start",
            "event")
      } catch (_e: JSONException) {}
      var rawDepth: ByteArray? = null
      val session = getOrCreateSession()

      // Only the first input name is fed; any other model inputs receive nothing.
      val inputName = session.getInputNames().iterator().next()
      var inputTensor: OnnxTensor? = null
      var outputResults: OrtSession.Result? = null

      // Tensor dimensions follow height-then-width with channels last, matching the packing done
      // by convertToByteBuffer.
      inputTensor =
          OnnxTensor.createTensor(
              ortEnvironment,
              nativeInputBuffer,
              longArrayOf(
                  /* batch= */ 1L,
                  /* height= */ targetHeight.toLong(),
                  /* width= */ targetWidth.toLong(),
                  /* channels= */ numberOfChannels.toLong(),
              ),
              OnnxJavaType.UINT8)

      val inputsMap = mapOf(inputName to inputTensor)

      outputResults = session.run(inputsMap, session.getOutputNames())
      // The first output is taken as the depth map, and its bytes are copied out so that every
      // tensor can be closed before the native step.
      val outputTensor = outputResults[0] as OnnxTensor
      val buffer: ByteBuffer = outputTensor.byteBuffer
      rawDepth = ByteArray(buffer.remaining())
      buffer[rawDepth!!]
      // Cleanup failures are only logged, so a successful inference still proceeds to the stereo
      // step.
      try {
        outputTensor?.close()
        inputTensor?.close()
        outputResults?.close()
      } catch (e: Exception) {
        // Log any exceptions during cleanup
        Log.w("SpatialImageConverter", "Warning during resource cleanup", e)
      }

      try {
        EventLogger.log(
            logger,
            EventNames.get("oculus_spatial_image_conversion_events"),
            "inpainting_start",
            "event")
      } catch (_e: JSONException) {}
      // Left and right views sit side by side, so the output has the source height and double the
      // source width.
      val outputBitmap = Bitmap.createBitmap(bitmap.width * 2, bitmap.height, Bitmap.Config.ARGB_8888)

      convertToStereoscopic(
          bitmap,
          outputBitmap,
          rawDepth,
          targetWidth,
          targetHeight,
          stereoDivergence,
          dilation,
      )

      return outputBitmap
    } catch (e: Exception) {
      logger.logError(e, "Failed to run spatial conversion")
      return null
    }
  }

  /**
   * Converts the image at [uri] to stereo SBS format and saves it as a JPEG in the app's external
   * files directory.
   */
  public suspend fun convertToFile(uri: Uri): Pair<Size?, Uri?> {
    try {
      EventLogger.log(
          logger,
          EventNames.get("oculus_spatial_image_conversion_events"),
          "conversion_start",
          "event")
    } catch (_e: JSONException) {}
    // Timing starts before the bitmap is loaded and ends before the file is written, so the
    // recorded duration covers loading and conversion but not the JPEG encoding.
    val start = monotonicClock.now()

    val bitmap = BitmapLoader(context, uri.toString()).source.awaitBitmap()
    if (bitmap == null) {
      logger.logError(null, "Failed to load bitmap")
      // A failed load or conversion returns two nulls and writes no file.
      return Pair(null, null)
    }

    val inputBytes = bitmap.byteCount
    try {
      logger.extras.put("input_width", bitmap.width)
    } catch (_e2: JSONException) {}
    try {
      logger.extras.put("input_height", bitmap.height)
    } catch (_e2: JSONException) {}
    try {
      logger.extras.put("input_byte_size", inputBytes)
    } catch (_e2: JSONException) {}

    val stereoBitmap = convertToBitmap(bitmap)
    if (stereoBitmap == null) {
      logger.logError(null, "Failed to convert bitmap")
      return Pair(null, null)
    }
    val end = monotonicClock.now()

    // Log metadata for output photo
    try {
      logger.extras.put("output_width", stereoBitmap.width)
    } catch (_e2: JSONException) {}
    try {
      logger.extras.put("output_height", stereoBitmap.height)
    } catch (_e2: JSONException) {}
    try {
      val outputBytes = stereoBitmap.byteCount
      logger.extras.put("output_byte_size", outputBytes)
    } catch (_e2: JSONException) {}

    logger.recordDuration(end - start)
    // Missing external storage throws out of this method instead of returning two nulls.
    val externalFilesPath =
        context.getExternalFilesDir(null)?.absolutePath
            ?: throw FileHelper.error("Failed to get external storage directory")

    val outputDir =
        FileHelper.directory(Strings.joinPath(externalFilesPath, SPATIAL_PHOTO_DIR, '/'))
    FileUtils.ensureDirectory(outputDir)

    // The filename is fixed, so each call overwrites the previous result.
    val outputFile = FileHelper.child(outputDir, SPATIAL_PHOTO_FILENAME)

    FileOutputStream(outputFile).use { outputStream ->
      stereoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
    }
    outputFile.absolutePath

    // The reported size is the stereo bitmap's size, which is twice the input width.
    return Pair(stereoBitmap.let { Size(it.width, it.height) }, Uri.fromFile(outputFile))
  }

  public suspend fun convertWithSharedMemoryBuffer(
      sharedMemory: SharedMemory,
      width: Int,
      height: Int,
  ): Boolean {
    var sharedMemoryRgbaBuffer: ByteBuffer? = null
    try {
      try {
        EventLogger.log(
            logger,
            EventNames.get("oculus_spatial_image_conversion_events"),
            "conversion_start",
            "event")
      } catch (_e: JSONException) {}
      val start = monotonicClock.now()

      // The buffer holds the RGBA input followed by the double-width SBS output
      val sharedBufferSize = width * height * 4
      // Example: 100×50 gives an input of 100*50*4=20000 bytes and an output of 200*50*4=40000
      // bytes, so the region must hold at least 60000 bytes.
      val expectedSize = sharedBufferSize + width * 2 * height * 4
      val sharedMemorySize = sharedMemory.size
      if (sharedMemorySize < expectedSize) {
        Log.e(
            "SpatialImageConverter",
            "SharedMemory buffer too small: $sharedMemorySize < $expectedSize")
        return false
      }

      // The whole region is mapped for reading and writing, because input and output share it.
      sharedMemoryRgbaBuffer =
          sharedMemory.map(
              OsConstants.PROT_READ or OsConstants.PROT_WRITE,
              0,
              sharedMemorySize,
          )

      val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
      // copyPixelsFromBuffer reads from the current position, so it must start at zero, where the
      // input pixels lie.
      sharedMemoryRgbaBuffer.position(0)
      bitmap.copyPixelsFromBuffer(sharedMemoryRgbaBuffer)

      val stereoBitmap = convertToBitmap(bitmap)

      if (stereoBitmap == null) {
        Log.e("SpatialImageConverter", "Failed to convert bitmap to stereo SBS")
        bitmap.recycle()
        return false
      }

      // The output starts right after the input bytes, as the size check above requires.
      sharedMemoryRgbaBuffer.position(sharedBufferSize)
      stereoBitmap.copyPixelsToBuffer(sharedMemoryRgbaBuffer)
      stereoBitmap.width
      stereoBitmap.height

      bitmap.recycle()
      stereoBitmap.recycle()

      val end = monotonicClock.now()
      logger.recordDuration(end - start)
      return true
    } catch (e: Exception) {
      Log.e("SpatialImageConverter", "Exception while processing spatializer buffer", e)
      logger.logError(e, "Failed to process SharedMemory buffer")
      return false
    } finally {
      // Runs on every path after mapping, including the early false returns, so the mapping is
      // released once per call.
      if (sharedMemoryRgbaBuffer != null) {
        try {
          SharedMemory.unmap(sharedMemoryRgbaBuffer)
        } catch (e: Exception) {
          Log.e("SpatialImageConverter", "Failed to unmap SharedMemory buffer", e)
        }
      }
    }
  }
}
