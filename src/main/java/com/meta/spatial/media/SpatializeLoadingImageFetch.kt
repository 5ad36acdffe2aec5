/*
 * Fetches an image through ImageFetch, but its createImageMedia override wraps the decoded bitmaps
 * in a SpatializeLoadingImageMedia. That is the dimmed loading view with a progress ring.
 */
package com.meta.spatial.media

import android.graphics.Bitmap
import android.util.Size
import app.support.ProjectionType as ProjectionType2
import com.meta.spatial.runtime.StereoMode

/** Image fetch that shows the fetched bitmap as a [SpatializeLoadingImageMedia]. */
internal class SpatializeLoadingImageFetch(
    url: String,
    size: Size? = null,
    audioPath: String? = null,
    projection: Projection = Projection(ProjectionType2.RECT, 0.0f, 0.0f, 0.0f, 0.0f),
    stereoMode: StereoMode = StereoMode.None,
    orientation: Float? = null,
) : ImageFetch(url, size, audioPath, projection, stereoMode, orientation) {

  override fun createImageMedia(
      media: Bitmap,
      background: Bitmap,
      audioPath: String?,
      projection: Projection?,
      stereoMode: StereoMode?,
      orientation: Float?,
  ): ImageMedia {
    // Only the two bitmaps are used. The audio path, projection, stereo mode and orientation are
    // dropped.
    return SpatializeLoadingImageMedia(media, background)
  }
}
