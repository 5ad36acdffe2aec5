package app.support

import android.view.SurfaceHolder
import android.view.SurfaceView
import com.facebook.react.bridge.ReactContext

/** The surface a VideoPlayerView plays onto: handed to the player while it exists. */
class SurfaceVideoView(context: ReactContext, private val playerView: VideoPlayerView) :
  SurfaceView(context), SurfaceHolder.Callback {
  init {
    holder.addCallback(this)
  }

  override fun surfaceCreated(holder: SurfaceHolder) {
    playerView.attachSurface(holder.surface)
  }

  override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

  override fun surfaceDestroyed(holder: SurfaceHolder) {
    playerView.release()
  }
}
