package app.support

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import com.facebook.react.bridge.ReactContext

/** The texture a VideoPlayerView plays onto: its surface is handed to the player while it exists. */
class TextureVideoView(context: ReactContext, private val playerView: VideoPlayerView) :
  TextureView(context), TextureView.SurfaceTextureListener {
  init {
    surfaceTextureListener = this
  }

  override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
    playerView.attachSurface(Surface(texture))
  }

  override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

  override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
    playerView.release()
    return true
  }

  override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
}
