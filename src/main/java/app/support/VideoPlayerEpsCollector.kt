/*
 * Collects audio session ids from a flow and registers each with the player's spatial audio
 * listener, paired with the video current at that moment.
 */
package app.support

import com.meta.spatial.media.VideoPlayer
import kotlinx.coroutines.flow.FlowCollector

/**
 * Hands each new audio session id of the video player to the spatial audio listener when endpoint
 * spatialization (EPS) is on; 0 means no session.
 */
class VideoPlayerEpsCollector(private val player: VideoPlayer, private val isEpsEnabled: Boolean) :
    FlowCollector<Int> {
  override suspend fun emit(value: Int) {
    val video = player.videoPlayerSystem.video
    // An id arriving with EPS off or no video loaded is dropped.
    if (isEpsEnabled && value != 0 && video != null) {
      player.spatialAudioFeatureListener.registerSpatialAudio(value, video)
    }
  }
}
