package app.support

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView

/** Gives a TextureViewAdaptor's renderer the texture view's surface as its output. */
class TextureSurfaceListener(private val adaptor: StereoAdaptorBase) : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        adaptor.renderer.surface = Surface(surface)
        SurfaceRenderer.onSurfaceReady(adaptor.renderer)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        SurfaceRenderer.onSurfaceLost(adaptor.renderer)
        adaptor.renderer.surface?.release()
        adaptor.renderer.surface = null
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
}
