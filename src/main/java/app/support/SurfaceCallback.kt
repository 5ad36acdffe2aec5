/*
 * Serves one of two roles, chosen by constructor: in the service role it answers one surface
 * request with the holder's surface, and in the viewer role it makes the activity's
 * SurfaceAdaptorClient on the new surface. Each instance has a single role, since the private
 * constructor is reached only through the two public ones, which fill either replyTo and session
 * or activity alone. Size changes and surface loss are ignored in both roles.
 */
package app.support

import android.os.Looper
import android.view.SurfaceHolder
import com.lorletix.spatialify.panel.MainActivity

/**
 * A surface's callbacks, for its two owners. In the service: answers the client's surface request
 * (what 5) with the holder's input surface once it exists. In the viewer (MainActivity): once its
 * side-by-side surface view exists, asks the service for an adaptor surface on it and plays the
 * pending video into that (CallbackDispatcher case 41).
 */
class SurfaceCallback private constructor(
    private val replyTo: android.os.Message?,
    private val session: SpatialifyClientSession?,
    private val activity: MainActivity?,
) : SurfaceHolder.Callback {
  /**
   * Set after the first answer, so a recreated surface does not answer the same request a second
   * time.
   */
  private var answered = false

  constructor(replyTo: android.os.Message, session: SpatialifyClientSession) : this(replyTo, session, null)

  constructor(activity: MainActivity) : this(null, null, activity)

  override fun surfaceCreated(holder: SurfaceHolder) {
    if (activity != null) {
      // Skipped when a renderer already exists or the activity is destroyed, so a recreated
      // surface keeps the first client and a closed activity gets none.
      if (activity.renderer == null && !activity.destroyed) {
        activity.renderer = SurfaceAdaptorClient(
            activity, Looper.getMainLooper(), holder.surface, null, null, 0, { CallbackDispatcher(activity, 41)(it) }, true)
      }
      // Returning here keeps the viewer role away from the service reply below.
      return
    }
    if (!answered) {
      answered = true
      // replyTo is not null here, because the viewer role has already returned and the service
      // constructor requires it.
      SpatialifyClientSession.sendSurfaceResponse(replyTo!!, holder.surface)
    }
  }

  override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

  override fun surfaceDestroyed(holder: SurfaceHolder) {}
}
