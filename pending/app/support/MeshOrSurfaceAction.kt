/*
 * A callback that handles two cases. For kind 0, it binds a delivered Surface to a video host and
 * starts playback. For any other kind, it recolours one material of a scene object's mesh using
 * per-index override values. The index selects both the material id and the colour entry when
 * recolouring. On the surface path, the index must equal the host's surfaceId and the host needs a
 * video source, or nothing happens.
 */
package app.support

import android.graphics.Color
import android.view.Choreographer
import android.view.Surface
import com.meta.spatial.runtime.SceneObject
import com.meta.spatial.toolkit.MeshMaterialOverrides

class MeshOrSurfaceAction(val owner: Any, val index: Int, val kind: Int) :
    Callback1<Any?, Unit> {
    override fun invoke(value: Any?) {
        if (kind != 0) {
            (value as SceneObject).mesh?.let { mesh ->
                (owner as MeshMaterialOverrides).let { overrides ->
                    mesh.getMaterial(overrides.materialsAttribute.component[index]!!.asInt())
                        ?.also {
                            it.setAlbedoColor(
                                Color.valueOf(
                                    overrides.colorsAttribute.component[index]!!.asInt()))
                        }
                }
            }
            return
        }
        val surface = value as Surface
        val i = index
        val host = owner as VideoSurfaceHost
        host.apply {
            if (i == host.surfaceId && host.videoSource != null) {
                host.surface = surface
                val posted = host.frameCallbackPosted
                // While this flag is set, a second frame callback is not posted.
                if (!posted.get()) {
                    posted.set(true)
                    Choreographer.getInstance().postFrameCallback(host)
                }
                host.ocPlayer.startVideo(host.videoSource)
                host.ocPlayer.setVolume(1.0f)
            }
        }
    }
}
