package app.support

import android.view.SurfaceHolder

/** Answers the client's surface request (what 5) with the holder's input surface once it exists. */
class SurfaceCallback(
    private val replyTo: android.os.Message,
    private val session: SpatialifyClientSession,
) : SurfaceHolder.Callback {
  private var answered = false

  override fun surfaceCreated(holder: SurfaceHolder) {
    if (!answered) {
      answered = true
      SpatialifyClientSession.sendSurfaceResponse(replyTo, holder.surface)
    }
  }

  override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

  override fun surfaceDestroyed(holder: SurfaceHolder) {}
}
