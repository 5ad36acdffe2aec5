/*
 * A single callback class that runs one of three actions, chosen by kind, and casts owner and
 * value to the types that action needs. Kind 0 sets a presenter's fade, using size together with
 * the owning player's fade level. Kind 1 passes a kind 0 action with the same owner and size to a
 * screen's usable. Any other kind adds a square quad layer, size by size and centred at 0.5, for a
 * scene object to the owning presenter, using that presenter's scene, swapchain and stereo mode.
 */
package app.support

import com.meta.spatial.media.MediaLayer
import com.meta.spatial.media.MediaPlayer
import com.meta.spatial.media.MediaPresenter
import com.meta.spatial.media.MediaScreen
import com.meta.spatial.runtime.SceneObject
import com.meta.spatial.runtime.SceneQuadLayer
import com.meta.spatial.runtime.StereoMode

class MediaPresenterAction(val owner: Any, val size: Float, val kind: Int) :
    Callback1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                (value as MediaPresenter).setFade(size, (owner as MediaPlayer).mediaFadeLevel)
            }
            // The owner is passed through unchanged, so for kind 1 it must also be a MediaPlayer,
            // or the kind 0 cast fails.
            1 -> {
                (value as MediaScreen).usable.use(MediaPresenterAction(owner, size, 0))
            }
            else -> {
                (value as SceneObject).let { sceneObject ->
                    (owner as MediaPresenter).let { presenter ->
                        presenter.mediaLayers.add(
                            MediaLayer(
                                SceneQuadLayer(
                                    presenter.scene,
                                    presenter.swapchain,
                                    size,
                                    size,
                                    0.5f,
                                    0.5f,
                                    StereoMode.None,
                                    sceneObject),
                                presenter.stereoMode))
                    }
                }
            }
        }
    }
}
