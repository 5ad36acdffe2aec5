/*
 * Creates and manages a native texture handle from several sources: raw size with an optional
 * clear color, Bitmap, single Color, BitmapDrawable, Android Image, asset file or drawable
 * resource. The allocating constructors flatten SamplerConfig into integer codes for
 * nativeCreateTexture first, then write pixels with nativeUpdate, nativeUpdateARGB or nativeClear,
 * so creation always comes before upload. fromResource either decodes a raster resource through
 * fromBitmapWithScaling or draws other drawables onto a canvas, and both paths end in the Bitmap
 * constructor, which sizes a full mip chain with calculateMips. destroy zeroes the handle after
 * release, and finalize passes the same destroy to MainThreadCleanup.
 */
package com.meta.spatial.runtime

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.Image
import java.nio.ByteBuffer
import kotlin.math.max

public class SceneTexture {
  /**
   * Native texture handle; 0 means released, and destroy sets it to 0.
   */
  public var handle: Long

  /**
   * Adopts an existing native handle without creating anything; loadFile uses this for the handle
   * returned by nativeLoadFile.
   */
  public constructor(nativeHandle: Long) {
    handle = nativeHandle
  }

  /** Create an empty texture, optionally cleared to the given color. */
  public constructor(
      width: Int,
      height: Int,
      numberOfMips: Int,
      samplerConfig: SamplerConfig = SamplerConfig(),
      color: Color? = null,
  ) {
    // numberOfMips is passed as given here, unlike the Bitmap, Color and Image constructors, which
    // compute a full chain with calculateMips.
    handle =
        nativeCreateTexture(
            width,
            height,
            numberOfMips,
            samplerConfig.magFilter.filter,
            samplerConfig.minFilter.filter,
            samplerConfig.mipmapMode.filter,
            samplerConfig.addressModeU.mode,
            samplerConfig.addressModeV.mode,
            samplerConfig.lodBias,
        )
    if (color != null) {
      // Color components are already 0..1 floats here, as nativeClear expects.
      nativeClear(
          handle,
          color.red(),
          color.green(),
          color.blue(),
          color.alpha(),
      )
    }
  }

  /** Create a texture from a Bitmap. */
  public constructor(bitmap: Bitmap, samplerConfig: SamplerConfig = SamplerConfig()) {
    val width = bitmap.width
    val height = bitmap.height
    val stride = bitmap.rowBytes

    // The direct buffer holds exactly height rows of rowBytes each, matching the stride later
    // passed to nativeUpdate; a 100x50 bitmap with rowBytes 400 needs 20000 bytes.
    val buffer = ByteBuffer.allocateDirect(height * stride)
    bitmap.copyPixelsToBuffer(buffer)

    handle =
        nativeCreateTexture(
            width,
            height,
            calculateMips(width, height),
            samplerConfig.magFilter.filter,
            samplerConfig.minFilter.filter,
            samplerConfig.mipmapMode.filter,
            samplerConfig.addressModeU.mode,
            samplerConfig.addressModeV.mode,
            samplerConfig.lodBias,
        )

    // The upload runs only after nativeCreateTexture has produced the handle it writes into.
    nativeUpdate(handle, buffer, width, height, stride)
  }

  /** Create a 1x1 texture filled with a single color. */
  public constructor(color: Color, samplerConfig: SamplerConfig = SamplerConfig()) {
    val width = 1
    val height = 1
    // calculateMips(1, 1) returns 1, so the texture has a single level, which nativeUpdateARGB
    // fills with the packed int from toArgb.
    handle =
        nativeCreateTexture(
            width,
            height,
            calculateMips(width, height),
            samplerConfig.magFilter.filter,
            samplerConfig.minFilter.filter,
            samplerConfig.mipmapMode.filter,
            samplerConfig.addressModeU.mode,
            samplerConfig.addressModeV.mode,
            samplerConfig.lodBias,
        )

    nativeUpdateARGB(handle, color.toArgb())
  }

  /** Create a texture from an Android drawable. */
  public constructor(drawable: Drawable?) : this((drawable as BitmapDrawable).bitmap)

  /** Create a texture from an Android Image. */
  public constructor(image: Image, samplerConfig: SamplerConfig = SamplerConfig()) {
    val planes = image.planes
    val width = image.width
    val height = image.height
    // Only plane 0 is read, and its row stride is used as the upload stride; other planes of
    // multi-plane formats are not passed to native.
    val stride = planes[0].rowStride
    val buffer = planes[0].buffer

    handle =
        nativeCreateTexture(
            width,
            height,
            calculateMips(width, height),
            samplerConfig.magFilter.filter,
            samplerConfig.minFilter.filter,
            samplerConfig.mipmapMode.filter,
            samplerConfig.addressModeU.mode,
            samplerConfig.addressModeV.mode,
            samplerConfig.lodBias,
        )

    nativeUpdate(handle, buffer, width, height, stride)
  }

  public fun clear(r: Float, g: Float, b: Float, a: Float) {
    nativeClear(handle, r, g, b, a)
  }

  public fun destroy() {
    // The zero check makes repeated destroy calls, explicit or from finalize, a no-op after the
    // first.
    if (handle != 0L) {
      nativeDestroy(handle)
      handle = 0L
    }
  }

  protected fun finalize() {
    MainThreadCleanup.scheduleCleanup(this) { it.destroy() }
  }

  public fun nativeHandle(): Long = handle

  /**
   * Writes new pixels into the existing texture; the dimensions and byte stride are forwarded
   * unchanged, so they must describe the buffer's layout.
   */
  public fun update(buffer: ByteBuffer, width: Int, height: Int, strideInBytes: Int) {
    nativeUpdate(handle, buffer, width, height, strideInBytes)
  }

  private external fun nativeClear(texture: Long, r: Float, g: Float, b: Float, a: Float)

  private external fun nativeCreateTexture(
      w: Int,
      h: Int,
      numberOfMips: Int,
      magFilter: Int,
      minFilter: Int,
      mipmapMode: Int,
      addressModeU: Int,
      addressModeV: Int,
      lodBias: Float,
  ): Long

  private external fun nativeDestroy(texture: Long)

  private external fun nativeUpdate(
      texture: Long,
      bb: ByteBuffer,
      w: Int,
      h: Int,
      stride: Int,
  )

  private external fun nativeUpdateARGB(texture: Long, argb: Int)

  public companion object {
    // Fallback edge length used when a drawable or bitmap reports a non-positive size.
    public const val DEFAULT_TEXTURE_SIZE = 256

    @JvmStatic
    private external fun nativeLoadFile(
        assetPath: String,
        magFilter: Int,
        minFilter: Int,
        mipmapMode: Int,
        addressModeU: Int,
        addressModeV: Int,
        lodBias: Float,
    ): Long

    /**
     * Loads a drawable resource as a scene Texture. Supports both BitmapDrawables and Vector
     * drawables.
     *
     * @param context The context to use for loading the resource.
     * @param resourceId The resource ID of the drawable to load.
     * @param targetWidth Optional target width for the texture.
     * @param targetHeight Optional target height for the texture.
     * @param scale Optional scaling factor for the texture dimensions (used if targetWidth/Height
     *   are not provided).
     * @param samplerConfig The sampler configuration for the texture.
     * @return A new Texture instance created from the drawable resource.
     */
    @JvmStatic
    @JvmOverloads
    public fun fromResource(
        context: Context,
        resourceId: Int,
        targetWidth: Int? = null,
        targetHeight: Int? = null,
        scale: Float? = null,
        samplerConfig: SamplerConfig = SamplerConfig(),
    ): SceneTexture {
      // Each optional size argument is checked only when given; zero or a negative value makes
      // require throw IllegalArgumentException.
      if (targetWidth != null) {
        require(targetWidth > 0) { "targetWidth must be positive, got $targetWidth" }
      }
      if (targetHeight != null) {
        require(targetHeight > 0) { "targetHeight must be positive, got $targetHeight" }
      }
      if (scale != null) {
        require(scale > 0.0f) { "scale must be positive, got $scale" }
      }

      // inScaled = false keeps the decoded bitmap at the resource's own pixel size instead of
      // scaling it for screen density.
      val options = android.graphics.BitmapFactory.Options().apply { inScaled = false }
      // A non-null result means a raster image and returns early through fromBitmapWithScaling;
      // decodeResource yields null for resources it cannot decode as bitmaps, such as vector
      // drawables, which fall through to the drawable path.
      android.graphics.BitmapFactory.decodeResource(context.resources, resourceId, options)
          ?.let { bitmap ->
            return fromBitmapWithScaling(bitmap, targetWidth, targetHeight, scale, samplerConfig)
          }

      val drawable =
          context.getDrawable(resourceId)
              ?: throw IllegalStateException(
                  "Failed to load resource $resourceId. " +
                      "Ensure it is a valid drawable resource."
              )

      val resourceWidth = drawable.intrinsicWidth
      val resourceHeight = drawable.intrinsicHeight

      // Drawables with no intrinsic size report -1 and fall back to 256x256.
      var width = if (resourceWidth > 0) resourceWidth else DEFAULT_TEXTURE_SIZE
      var height = if (resourceHeight > 0) resourceHeight else DEFAULT_TEXTURE_SIZE

      // A size override needs both targets; a lone targetWidth or targetHeight is ignored and
      // scale applies instead. Example: intrinsic 48x24 with scale 0.5 gives 24x12, while scale
      // 0.01 gives 0, which is raised to 1.
      if (targetWidth != null && targetHeight != null) {
        width = targetWidth
        height = targetHeight
      } else if (scale != null) {
        width = (width * scale).toInt().coerceAtLeast(1)
        height = (height * scale).toInt().coerceAtLeast(1)
      }

      // The drawable is stretched to fill the whole ARGB_8888 bitmap, which the Bitmap constructor
      // then copies into native memory.
      val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
      val canvas = Canvas(bitmap)
      drawable.setBounds(0, 0, width, height)
      drawable.draw(canvas)

      val texture = SceneTexture(bitmap, samplerConfig)

      // Recycle the temporary bitmap now that the texture has been created from it
      bitmap.recycle()

      return texture
    }

    /**
     * Load a texture from a file in the assets directory.
     *
     * @param assetPath Path to the asset file
     * @param samplerConfig The sampler configuration for the texture.
     * @return The loaded Texture, or null if loading failed
     */
    @JvmStatic
    @JvmOverloads
    public fun loadFile(
        assetPath: String,
        samplerConfig: SamplerConfig = SamplerConfig(),
    ): SceneTexture? {
      val handle =
          nativeLoadFile(
              assetPath,
              samplerConfig.magFilter.filter,
              samplerConfig.minFilter.filter,
              samplerConfig.mipmapMode.filter,
              samplerConfig.addressModeU.mode,
              samplerConfig.addressModeV.mode,
              samplerConfig.lodBias,
          )
      // A zero handle signals that the native load failed and becomes null instead of a wrapper
      // around 0.
      return if (handle != 0L) SceneTexture(handle) else null
    }

    public fun createFromPlatformImage(
        w: Int,
        h: Int,
        mips: Int,
        platformImage: Long,
        samplerConfig: SamplerConfig = SamplerConfig(),
    ): SceneTexture {
      // Always throws UnsupportedOperationException, whatever the arguments.
      throw UnsupportedOperationException(
          "createFromPlatformImage is deprecated. Use SceneTexture constructor and " +
              "SceneTexture.update instead."
      )
    }

    // Counts the levels of a full mip chain by halving each side, clamped to 1, until both reach
    // 1. Example: 8x2 goes 8x2, 4x1, 2x1, 1x1 and returns 4; the shorter side stays at 1 while the
    // longer keeps halving.
    public fun calculateMips(w: Int, h: Int): Int {
      var wi = w
      var hi = h
      var numLevels = 1
      while (wi != 1 || hi != 1) {
        wi = max(1, wi / 2)
        hi = max(1, hi / 2)
        numLevels++
      }
      return numLevels
    }

    @JvmStatic
    public fun fromBitmapWithScaling(
        originalBitmap: Bitmap,
        targetWidth: Int?,
        targetHeight: Int?,
        scale: Float?,
        samplerConfig: SamplerConfig,
    ): SceneTexture {
      // The takeIf/let chain yields the bitmap's own width when it is positive and 256 otherwise;
      // height is handled the same way.
      var width =
          originalBitmap.width
              .takeIf { it > 0 }
              ?.let { originalBitmap.width } ?: DEFAULT_TEXTURE_SIZE
      var height =
          originalBitmap.height
              .takeIf { it > 0 }
              ?.let { originalBitmap.height } ?: DEFAULT_TEXTURE_SIZE

      if (targetWidth != null && targetHeight != null) {
        width = targetWidth
        height = targetHeight
      } else if (scale != null) {
        width = (width * scale).toInt().coerceAtLeast(1)
        height = (height * scale).toInt().coerceAtLeast(1)
      }

      // Scaling is skipped when the size is unchanged, so the caller's bitmap is uploaded
      // directly; otherwise createScaledBitmap resamples with filtering enabled by the true flag.
      val scaledBitmap =
          if (originalBitmap.width == width && originalBitmap.height == height) {
            originalBitmap
          } else {
            Bitmap.createScaledBitmap(originalBitmap, width, height, true)
          }

      val texture = SceneTexture(scaledBitmap, samplerConfig)

      // Only the temporary scaled copy is recycled here; the original bitmap is left to the
      // caller.
      if (scaledBitmap != originalBitmap) {
        scaledBitmap.recycle()
      }

      return texture
    }
  }
}
