/*
 * Applied to a media screen, passes the stored width, height and pixel width-to-height ratio to
 * resizePresenter.
 */
package app.support

import com.meta.spatial.media.MediaScreen
import com.meta.spatial.media.VideoPlayer

/** Fits the screen's presenter to a video frame of the given size. */
class FrameSizeUpdate(
    private val player: VideoPlayer,
    private val pixelWidthHeightRatio: Float,
    private val width: Int,
    private val height: Int,
) : (MediaScreen) -> Unit {
  override fun invoke(screen: MediaScreen) {
    // The arguments go in the order width, height, ratio; a ratio of 1 means square pixels.
    screen.resizePresenter(width, height, pixelWidthHeightRatio)
  }
}
