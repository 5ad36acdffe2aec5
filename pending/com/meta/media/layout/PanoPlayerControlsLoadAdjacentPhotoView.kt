/*
 * Loads thumbnails for a current photo and its optional neighbours, then hands all three bitmaps
 * and their target views to onAdjacentPhotosLoaded in one AdjacentPhotosRunnable.
 */
package com.meta.media.layout

import android.view.View
import app.support.AdjacentPhotosRunnable
import app.support.PanoPlayerControls
import app.support.PhotoItem
import com.meta.spatial.media.Utils

/**
 * This function is used to load the thumbnails for the current photo and its
 * adjacent photos
 */
public suspend fun PanoPlayerControls.loadAdjacentPhotoView(
    currentPhoto: PhotoItem,
    prevPhoto: PhotoItem?,
    nextPhoto: PhotoItem?,
    prevThumbnailView: View,
    nextThumbnailView: View,
    currentThumbnailView: View
) {
  val currentThumbnailBitmap = Utils.loadThumbnail(currentPhoto.id)
  // prevPhoto and nextPhoto may be null, so their ids pass through as null and the load call is
  // not skipped.
  val prevThumbnailBitmap = Utils.loadThumbnail(prevPhoto?.id)
  val nextThumbnailBitmap = Utils.loadThumbnail(nextPhoto?.id)
  onAdjacentPhotosLoaded(
      AdjacentPhotosRunnable(
          prevThumbnailBitmap,
          nextThumbnailBitmap,
          currentThumbnailBitmap,
          prevThumbnailView,
          nextThumbnailView,
          currentThumbnailView,
      )
  )
}
