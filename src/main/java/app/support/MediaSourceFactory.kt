/*
 * Holds one panorama photo's ID, URLs, vertical field of view and pixel size, and converts it to
 * an Image for display. toImage builds a MediaItem only to get its projection, and passes that
 * projection along with the size and URL.
 */
package app.support

import android.util.Size
import com.meta.spatial.media.Image
import com.meta.spatial.media.ImageFetch
import com.meta.spatial.media.MediaItem
import com.meta.spatial.runtime.StereoMode

/** Holds the retrieved data for a panorama photo, used to create an [Image] for it. */
data class MediaSourceFactory(
    val id: String,
    val mediaUrl: String,
    val thumbnailUrl: String,
    val verticalFov: Double,
    val width: Int,
    val height: Int,
) {
  /**
   * Zero-size empty entry; SimilarContentLoader returns it for edges whose target type it does not
   * recognise.
   */
  constructor() : this("", "", "", 0.0, 0, 0)

  fun toImage(imageFetch: ImageFetch?): Image {
    val size = Size(width, height)
    // Zero or negative dimensions reach MediaItem as null, while Size above still holds the raw
    // values; for example, width 0 gives MediaItem a null width but Size(0, height).
    val mediaItem =
        MediaItem(
            "SPATIAL_PANORAMA_IPHONE",
            "PHOTO",
            null,
            null,
            null,
            null,
            null,
            null,
            verticalFov.toFloat(),
            null,
            null,
            if (width > 0) width else null,
            if (height > 0) height else null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
        )
    // A caller-supplied fetch is used as given; with null, a fetch is built from the media URL and
    // the same size.
    return Image(
        id,
        mediaUrl,
        verticalFov,
        size,
        mediaItem.projection,
        StereoMode.None,
        null,
        null,
        imageFetch ?: ImageFetch(mediaUrl, size),
    )
  }

  // Hashing and string form follow the order id, size, field of view, URLs.
  override fun hashCode(): Int {
    var result = id.hashCode()
    result = result * 31 + width
    result = result * 31 + height
    result = result * 31 + verticalFov.hashCode()
    result = result * 31 + mediaUrl.hashCode()
    result = result * 31 + thumbnailUrl.hashCode()
    return result
  }

  override fun toString(): String =
      "PanoramaPhoto(id=$id, width=$width, height=$height, verticalFOV=$verticalFov, " +
          "mediaUrl=$mediaUrl, thumbnailUrl=$thumbnailUrl)"
}
