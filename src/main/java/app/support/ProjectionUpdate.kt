package app.support

import com.meta.spatial.media.MediaScreen
import com.meta.spatial.media.Projection
import com.meta.spatial.media.VideoPlayer
import com.meta.spatial.runtime.StereoMode

/** Reshapes the screen for a video's projection and presents the video player's swapchain on it. */
class ProjectionUpdate(
    private val projection: Projection,
    private val stereoMode: StereoMode,
    private val player: VideoPlayer,
) : (MediaScreen) -> Unit {
  override fun invoke(screen: MediaScreen) {
    screen.updateScreenProjection(projection)
    if (screen.loadMediaPresenter(player.videoPlayerSystem.getSwapchain(), projection, stereoMode, null)) {
      player.onInitMediaPresenter()
    }
  }
}
