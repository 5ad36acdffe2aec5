/*
 * The player calls registerSpatialAudio with its audio session id. The session goes to the spatial
 * audio feature under the fixed AUDIO_ID, and the controls' root gets an AudioSessionId component
 * with that same id and a type read from the video metadata. The shared id is what ties the root's
 * sound to the registered session.
 */
package app.support

import com.meta.media.ImmersivePlayer
import com.meta.spatial.media.MediaControlsManager
import com.meta.spatial.media.Utils
import com.meta.spatial.media.VideoPlayer
import com.meta.spatial.spatialaudio.AudioSessionId

/**
 * Spatializes a video's audio session in the immersive player: the session is registered with the
 * player's spatial audio feature and its sound comes from the controls' root, laid out as the
 * video's channel layout says.
 */
class PlayerEventListener(private val player: ImmersivePlayer) : VideoPlayer.SpatialAudioFeatureListener {
  override fun registerSpatialAudio(sessionId: Int, videoMetadata: MediaMetadata) {
    player.spatialAudioFeature.registerAudioSessionId(AUDIO_ID, sessionId)
    val type = Utils.getEPSAudioType(videoMetadata)
    MediaControlsManager.use { it.getRoot().setComponent(AudioSessionId(AUDIO_ID, type)) }
  }

  companion object {
    /** The id the video's session is registered under. */
    const val AUDIO_ID = 1
  }
}
