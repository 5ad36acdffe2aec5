package com.meta.media.layout

import android.graphics.Bitmap
import android.widget.LinearLayout
import app.support.MediaItem
import app.support.PlaylistCardsRunnable
import app.support.VideoPlayerControls
import com.meta.spatial.media.Utils

/**
 * This function is used to setup the playlist UI during video playback,
 * It loads thumbnails for the videos in the playlist and sets up the card views
 * for each video
 */
public suspend fun VideoPlayerControls.setUpPlaylist(
    cardContainer: LinearLayout,
    currentMediaId: String,
    videoList: List<MediaItem>,
    cardWidth: Int,
    cardHeight: Int,
    cardMargin: Int,
) {
  // Thumbnails load one after another in list order, and each item stays paired with its
  // thumbnail, which may be null.
  val itemsWithThumbnails =
      videoList.map { item ->
        val thumbnail: Bitmap? = Utils.loadThumbnail(item.id)
        item to thumbnail
      }
  // Cards are built only after every thumbnail has been loaded, so an empty list still yields a
  // runnable with no items.
  onPlaylistCardsReady(
      PlaylistCardsRunnable(
        cardContainer,
        this,
        currentMediaId,
        itemsWithThumbnails,
        cardWidth,
        cardHeight,
        cardMargin,
      )
  )
}
