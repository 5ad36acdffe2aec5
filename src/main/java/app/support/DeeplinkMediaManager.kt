/*
 * Turns deep-link URIs into panorama playback. handleDeeplinkUri reads the type, id and uri query
 * parameters. It keeps one PanoramaViewModel while the type stays the same, and a coroutine copies
 * that view model's media flow into currentMedia. For IMAGE links it wraps the uri in an
 * ImageFetch, makes sure a PanoPlayer exists and plays the photo. reset stops the collector,
 * resets the player manager and cancels any pending fetch before the next media is loaded.
 */
package app.support

import android.content.Context
import android.net.Uri
import com.meta.spatial.media.IMediaManager
import com.meta.spatial.media.ImageFetch
import com.meta.spatial.media.MediaPlayerManager
import com.meta.spatial.media.PanoPlayer
import com.meta.spatial.media.Projection
import com.meta.spatial.media.SpatialMediaLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DeeplinkMediaManager(
    private val context: Context,
    val playerManager: MediaPlayerManager,
    private val logger: SpatialMediaLogger
) : IMediaManager {
  var currentMedia: PanoramaPhoto? = null
  private var mediaJob: Job? = null
  private var imageFetch: ImageFetch? = null
  private lateinit var viewModel: PanoramaViewModel
  private var isFresh: Boolean = true
  /**
   * SupervisorJob keeps one failed child coroutine from cancelling the scope, and Dispatchers.IO
   * runs the media collector off the main thread.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

  companion object {
    private val TAG = DeeplinkMediaManager::class.simpleName

    // Keeps the current player when it is already a PanoPlayer. Otherwise it creates one with a
    // panorama projection and a callback bound to this manager.
    private fun DeeplinkMediaManager.ensurePanoPlayer() {
      val currentPlayer = playerManager.player
      if (currentPlayer is PanoPlayer && currentPlayer != null) {
        return
      }
      val callback = DeeplinkCallback(this)
      val kClass = PanoPlayer::class
      playerManager.createPlayer<PanoPlayer>(
          kClass,
          callback,
          Projection(ProjectionType.PANORAMA, 0.0f, 0.0f, 0.0f, 0.0f))
    }
  }

  override fun handleDeeplinkUri(intentUri: Uri) {
    val type = intentUri.getQueryParameter("type")
    // A new view model is built on the first link, or when the link's type differs from the value
    // of the current LoadMode. reset runs first so the old collector and player state do not
    // outlive it.
    if (!::viewModel.isInitialized || type != viewModel.type.value?.value) {
      // This should be a new media
      reset()
      viewModel = PanoramaViewModel(context)
      mediaJob =
          scope.launch {
            viewModel.media.collect { currentMedia = it }
          }
    }

    val mediaId = intentUri.getQueryParameter("id")

    // This check runs after any reset above, so a bad URI can still clear the current media.
    if (mediaId == null || type == null) {
      throw IllegalArgumentException("Unsupported URI : $intentUri")
    }
    viewModel.statusState.update { mediaId }
    // The type string maps to the LoadMode whose value matches it, and an unknown type stores
    // null.
    viewModel.typeState.update { LoadMode.values().find { it.value == type } }
    logger.setAndLogNewMedia(mediaId, type)

    if (mediaId == viewModel.status.value) {
      playerManager.onAppResume(true)
    }
    // Only IMAGE links that carry a uri parameter start playback; other links only update view
    // model state and the log.
    if (type == "IMAGE") {
      intentUri.getQueryParameter("uri")?.let {
        imageFetch = ImageFetch(it)
        ensurePanoPlayer()
        // The link's photo is the current media; the panorama player shows it through its fetch.
        viewModel.mediaState.value = PanoramaPhoto(mediaId, it, "", 0.0, 0, 0)
        (playerManager.player as PanoPlayer).play(viewModel.media.value.toImage(imageFetch))
      }
    }
  }

  /**
   * Cancelling mediaJob first stops the collector from writing currentMedia again after it has
   * been cleared.
   */
  override fun reset() {
    // Reset state
    currentMedia = null

    // Reset MPM State
    mediaJob?.cancel()
    playerManager.reset()

    // Reset older panorama content
    imageFetch?.job?.cancel()
    imageFetch = null
    isFresh = true
  }
}
