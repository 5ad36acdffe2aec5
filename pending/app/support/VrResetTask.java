/*
 * Runnable that ends a session's playback. It first sends a final zero-count dropped-frame report,
 * then saves the stored position as a string preference if one is set. It then returns the
 * session's counters, maps, pending objects and metrics to their initial values and finally tells
 * the listener about the release.
 */
package app.support;

import com.google.common.base.Preconditions;

public final class VrResetTask implements Runnable {
   public final TrackGroupEntry session;

   public VrResetTask(TrackGroupEntry session) {
      this.session = session;
   }

   @Override
   public final void run() {
      TrackGroupEntry session = this.session;
      // Must run before videoDecoderCounters is cleared below, so the last decoder drops are still
      // reported.
      session.droppedFrameListener.onDroppedFrames(0, 0L);
      // -1 means no position is saved; otherwise the position is appended to an empty string and
      // stored under savedKey.
      if(session.savedPosition != -1L) {
         CameraMotionHolder holder = session.cameraMotionHolder;
         Preconditions.checkNotNull(holder);
         String key = session.savedKey;
         long value = session.savedPosition;
         String serialized = BinderUtils.appendLong(StringUtils.toStringOrEmpty(""), value);
         holder.adapter.listener.callback.setStringPreference(key, serialized);
      }

      session.pendingSurface = null;
      session.videoDecoderCounters = null;
      session.lastTimeMs = 0L;
      session.trackCache.clear();
      session.lastFormat = null;
      session.pendingPeriod = null;
      PlaybackMetrics metrics = session.playbackMetrics;
      Preconditions.checkNotNull(metrics);
      // The metrics source is detached before resetMetrics runs.
      metrics.metricsSource = null;
      PlaybackMetrics.resetMetrics(metrics);
      session.droppedFrameCounter.set(0L);
      session.lastDroppedTotal = 0L;
      session.lastCounter = 0L;
      session.trackDurations = null;
      session.projectionTypes = null;
      session.trackInfoProvider = null;
      session.hasManifest = false;
      session.savedKey = null;
      // Restoring -1 makes a later run skip the preference write.
      session.savedPosition = -1L;
      session.pendingStream = null;
      session.sourceState = null;
      PlaybackErrorListener listener = CallbackAdapter.listenerOf(session);
      listener.callback.onRelease(listener);
      // Cleared only after onRelease has been delivered.
      listener.pendingState = null;
   }
}
