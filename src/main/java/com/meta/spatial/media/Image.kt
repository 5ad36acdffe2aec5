/*
 * Ties a photo's identity and layout to the asynchronous load that builds its drawable media.
 * Construction starts the load at once. The load later writes imageMedia and the bitmap's size,
 * and for flat photos a new aspect ratio, before it completes future. A04 is a second future:
 * completing it forwards that image's media, or its error, into future.
 */
package com.meta.spatial.media

import android.util.Size
import com.meta.spatial.runtime.StereoMode
import java.util.concurrent.CompletableFuture

/**
 * A photo to show: where it comes from, how it is projected and laid out, and the [future] of its
 * drawable media, which [imageFetch] completes once the bitmap is loaded.
 */
class Image(
    val id: String,
    val uri: String,
    val maxHFov: Double,
    mediaSize: Size,
    projection: Projection,
    val stereoMode: StereoMode,
    val orientation: Float?,
    val audioUri: String?,
    val imageFetch: ImageFetch,
) {
  var mediaSize: Size = mediaSize
    private set

  var projection: Projection = projection
    private set

  var imageMedia: ImageMedia? = null

  val future: CompletableFuture<ImageMedia> = CompletableFuture()

  /**
   * Completes with this image once its media is set (app/support/DelayedTask.kt case 3); [future]
   * follows it with the media or the failure.
   */
  val A04: CompletableFuture<Image> =
      CompletableFuture<Image>().also {
        it.whenComplete { image, error ->
          if (error != null) future.completeExceptionally(error) else future.complete(image.imageMedia)
        }
      }

  // The names app/support/DelayedTask.kt reads these values by.
  val A01: Size
    get() = mediaSize

  val A02: Projection
    get() = projection

  val A03: StereoMode
    get() = stereoMode

  /**
   * Runs after every property initializer above, since Kotlin initializes in declaration order, so
   * the load already finds future and A04 created.
   */
  init {
    imageFetch.fetch(this)
  }

  fun setSize(size: Size) {
    mediaSize = size
  }

  fun setProjection(projection: Projection) {
    this.projection = projection
  }
}
