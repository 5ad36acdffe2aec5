/*
 * Turns a deep link or a choice in the controls into playback. Both paths parse a MediaItem from
 * JSON and go through play, which records the item and picks a player by media type and
 * projection. A VOID item resets the players and loads only the controls. The players get select
 * as their callback, so a choice inside them runs play again.
 */
package com.meta.spatial.media

import android.content.Context
import android.net.Uri
import app.support.ProjectionType
import com.meta.spatial.runtime.Scene
import support.ValueHolder

/**
 * Plays the media item of a deep link's "item" (a [MediaItem] as JSON): a video on a
 * [VideoPlayer], a panorama on a [PanoPlayer], any other photo on an [ImagePlayer]. An item of
 * type VOID plays nothing and shows only the controls, such as those of an embedded activity.
 */
class GenericMediaManager(
    private val scene: Scene,
    private val context: Context,
    private val logger: SpatialMediaLogger,
    private val playerManager: MediaPlayerManager,
) : IMediaManager {
  /**
   * Set before anything starts, so it already names the new item when player creation or playback
   * throws.
   */
  var currentItem: MediaItem? = null
    private set

  override fun handleDeeplinkUri(intentUri: Uri) {
    // A missing item parameter, or one fromString cannot parse, throws IllegalArgumentException.
    val item =
        intentUri.getQueryParameter("item")?.let { MediaItem.fromString(it) }
            ?: throw IllegalArgumentException("Unsupported URI : $intentUri")
    play(item)
  }

  /** Plays an item chosen in the controls, given as MediaItem JSON. */
  private fun select(encodedItem: String) {
    // A selection that fails to parse is ignored without an error.
    MediaItem.fromString(encodedItem)?.let { play(it) }
  }

  private fun play(item: MediaItem) {
    currentItem = item
    if (item.mediaType == VOID) {
      // Players are reset before the controls load, so nothing from an earlier item keeps playing.
      playerManager.reset()
      playerManager.loadVoidControls(::select)
      // Loads the controls with an empty ValueHolder, since there is no player behind them.
      MediaControlsManager.use { it.loadControls(ValueHolder(null), it.controlsListener) }
      return
    }
    // A null mediaId is logged as an empty string.
    logger.setAndLogNewMedia(item.mediaId.orEmpty(), item.mediaType)
    val projection = item.screenProjection
    // Video is tested first, so a video with a panorama projection still gets a VideoPlayer; a
    // photo that is not a panorama gets an ImagePlayer.
    val player: MediaPlayer =
        when {
          item.asMediaType == MediaItem.MediaType.VIDEO ->
              playerManager.createPlayer(VideoPlayer::class, ::select, projection)
          item.asProjectionType == ProjectionType.PANORAMA ->
              playerManager.createPlayer(PanoPlayer::class, ::select, projection)
          else -> playerManager.createPlayer(ImagePlayer::class, ::select, projection)
        }
    player.play(item)
  }

  /**
   * Clears currentItem before the players are reset.
   */
  override fun reset() {
    currentItem = null
    playerManager.reset()
  }

  companion object {
    /** Media type of an item that only shows the controls. */
    const val VOID = "VOID"
  }
}
