package app.support

import android.net.Uri
import android.os.Looper
import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder
import com.lorletix.spatialify.panel.MainActivity

/**
 * A surface's callbacks, for its two owners. In the service: answers the client's surface request
 * (what 5) with the holder's input surface once it exists. In the viewer (MainActivity): once its
 * side-by-side surface view exists, asks the service for an adaptor surface on it and plays the
 * pending video into that.
 */
class SurfaceCallback private constructor(
    private val replyTo: android.os.Message?,
    private val session: SpatialifyClientSession?,
    private val activity: MainActivity?,
) : SurfaceHolder.Callback {
  private var answered = false

  constructor(replyTo: android.os.Message, session: SpatialifyClientSession) : this(replyTo, session, null)

  constructor(activity: MainActivity) : this(null, null, activity)

  override fun surfaceCreated(holder: SurfaceHolder) {
    if (activity != null) {
      if (activity.renderer == null && !activity.destroyed) {
        activity.renderer = SurfaceAdaptorClient(
            activity, Looper.getMainLooper(), holder.surface, null, null, 0, { onAdaptorSurface(activity, it) }, true)
      }
      return
    }
    if (!answered) {
      answered = true
      SpatialifyClientSession.sendSurfaceResponse(replyTo!!, holder.surface)
    }
  }

  override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

  override fun surfaceDestroyed(holder: SurfaceHolder) {}

  companion object {
    /**
     * Plays the viewer's pending video into the adaptor surface. A missing surface (none made, or
     * the adaptor released), no URL, an invalid surface or a player that cannot be set up finish
     * the viewer.
     */
    private fun onAdaptorSurface(activity: MainActivity, surface: Surface?) {
      if (surface == null) {
        Log.e("MainActivity", "Adaptor surface is null or released")
        activity.uiHandler.removeCallbacksAndMessages(null)
      } else {
        val url = activity.pendingUrl
        val error = when {
          url == null || url.isBlank() -> "No video URL provided"
          !surface.isValid -> "Adaptor surface is not valid"
          else -> null
        }
        if (error != null) {
          Log.e("MainActivity", error)
        } else {
          try {
            val mediaPlayer = android.media.MediaPlayer()
            mediaPlayer.setDataSource(activity, Uri.parse(url))
            mediaPlayer.setSurface(surface)
            val controls = VideoControls(activity)
            mediaPlayer.setOnPreparedListener(controls)
            mediaPlayer.setOnErrorListener(controls)
            mediaPlayer.setOnCompletionListener(controls)
            mediaPlayer.isLooping = false
            mediaPlayer.prepareAsync()
            activity.mediaPlayer = mediaPlayer
            return
          } catch (e: Exception) {
            Log.e("MainActivity", "Failed to setup MediaPlayer", e)
            activity.uiHandler.removeCallbacksAndMessages(null)
          }
        }
      }
      activity.finish()
    }
  }
}
