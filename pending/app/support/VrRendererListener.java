/*
 * Handles video renderer callbacks for one TrackGroupEntry session, turning them into updates of
 * that session's fields and calls to its listeners. onVideoEnabled and onVideoDisabled mark the
 * span in which decoder counters are tracked. onDroppedFrames turns running totals kept in the
 * session into deltas and reports them, also adding to per-size frame stats under the size that
 * onVideoSizeChanged last stored in the sink. onVideoInputFormatChanged reports the new format
 * and, when source state is complete, an adaptive playlist update. Several callbacks do nothing.
 */
package app.support;

import android.graphics.Rect;
import android.util.Size;

import com.facebook.video.heroplayer.service.heroexoplayer2.oculus.renderer.OculusMediaCodecVideoRenderer;
import com.facebook.video.heroplayer.service.heroexoplayer2.oculus.renderer.OculusMediaCodecVideoRenderer$Callback;
import com.google.common.base.Preconditions;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class VrRendererListener implements OculusMediaCodecVideoRenderer$Callback {
   /**
    * Mutable state shared with VrResetTask, which resets the same counters, timestamps and maps.
    */
   public final TrackGroupEntry session;

   public VrRendererListener(TrackGroupEntry session) {
      this.session = session;
   }

   /**
    * A matching entry in the session's per-track map overrides the track source's type, and
    * UNKNOWN is used when neither gives one. The cast to ProjectionSource throws if the source has
    * any other type.
    */
   @Override
   public final ProjectionType3 getProjectionType(Format2 format) {
      TrackGroupEntry session = this.session;
      TrackInfoProvider2 trackInfo = session.trackInfoProvider;
      ProjectionType3 type = ProjectionType3.UNKNOWN;
      if(trackInfo != null) {
         type = ((ProjectionSource)trackInfo.source).projectionType;
      }

      if(session.projectionTypes != null) {
         String id = format.id;
         if(session.projectionTypes.containsKey(id)) {
            type = session.projectionTypes.get(id);
            // Throws NullPointerException if the map holds null for this id, so a null type is
            // never returned from the map.
            type.getClass();
         }
      }

      return type;
   }

   /**
    * Works from running totals: deltaDropped is the decoder counters' growth since the last call,
    * and nativeDelta is the growth of droppedFrameCounter. Each total is stored back in the
    * session so the next call measures only new drops.
    */
   @Override
   public final void onDroppedFrames(int count, long elapsedMs) {
      TrackGroupEntry session = this.session;
      DecoderCounters counters = session.videoDecoderCounters;
      long deltaDropped;
      if(counters == null) {
         deltaDropped = 0L;
      } else {
         // Entering and leaving the counters' monitor makes writes made under that lock on another
         // thread visible before droppedFrames is read.
         synchronized(counters) {
         }

         long dropped = session.videoDecoderCounters.droppedFrames;
         deltaDropped = dropped - session.lastDroppedTotal;
         session.lastDroppedTotal = dropped;
      }

      long nativeDropped = session.droppedFrameCounter.get();
      long nativeDelta = nativeDropped - session.lastCounter;
      session.lastCounter = nativeDropped;
      long unaccountedDropped;
      // For example, deltaDropped 5 and nativeDelta 3 give unaccountedDropped 2, and lastCounter
      // becomes nativeDropped. With deltaDropped 2 and nativeDelta 5, unaccountedDropped is 0 and
      // lastCounter is lowered by 3, so those 3 native drops count again in the next call's
      // nativeDelta.
      if(nativeDelta > 0L) {
         unaccountedDropped = Math.max(deltaDropped - nativeDelta, 0L);
         session.lastCounter = nativeDropped - Math.max(nativeDelta - deltaDropped, 0L);
      } else {
         unaccountedDropped = 0L;
      }

      long reportedCount = (long)count;
      long totalDrop_ = deltaDropped + reportedCount;
      long currentTime = System.currentTimeMillis();
      // Wall-clock time since the previous call, or since onVideoEnabled stored the start time.
      long reportedElapsed = currentTime - session.lastTimeMs;
      session.lastTimeMs = currentTime;
      // Only renderer slot 0 is inspected. Stats are kept only for an
      // OculusMediaCodecVideoRenderer feeding a SizeStatsSink whose size has been set.
      Object rendererEntry = session.rendererHolder.renderers.items[0];
      if(rendererEntry instanceof OculusMediaCodecVideoRenderer && session.playbackMetrics != null) {
         MetricsSource metricsSource = session.playbackMetrics.metricsSource;
         if(metricsSource != null && metricsSource instanceof SizeStatsSink) {
            SizeStatsSink statsSink = (SizeStatsSink) metricsSource;
            Size size = statsSink.size;
            if(size != null) {
               Map<Size, FrameStats> stats = statsSink.statsBySize;
               // The first report for a size creates its entry, and later reports add to the same
               // three totals.
               if(!stats.containsKey(size)) {
                  FrameStats frameStats = new FrameStats();
                  frameStats.droppedCount = reportedCount;
                  frameStats.totalDelta = totalDrop_;
                  frameStats.elapsedMs = reportedElapsed;
                  stats.put(size, frameStats);
               } else {
                  FrameStats frameStats = stats.get(size);
                  frameStats.droppedCount += reportedCount;
                  frameStats.totalDelta += totalDrop_;
                  frameStats.elapsedMs += reportedElapsed;
               }

               Object statsResult = stats.get(statsSink.size);
               Checks.assertValid(statsResult);
               Preconditions.checkNotNull(statsResult);
            }
         }
      }

      // The listener is notified on every call, whether or not per-size stats were recorded.
      PlaybackErrorListener listener = CallbackAdapter.listenerOf(session);
      listener.callback.onDroppedFrames(listener, reportedElapsed, reportedCount, unaccountedDropped, totalDrop_);
   }

   @Override
   public final void onRenderedFirstFrame(Object output, long renderTimeMs) {
   }

   @Override
   public final void onVideoCodecError(Exception error) {
   }

   @Override
   public final void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
   }

   @Override
   public final void onVideoDecoderReleased(String decoderName) {
   }

   /**
    * Acts only for the counters taken in onVideoEnabled. The zero-count report runs before the
    * counters are cleared so that their last drops are still counted; reversing the order would
    * lose them.
    */
   @Override
   public final void onVideoDisabled(DecoderCounters counters) {
      TrackGroupEntry session = this.session;
      if(counters == session.videoDecoderCounters) {
         this.onDroppedFrames(0, 0L);
         session.videoDecoderCounters = null;
         session.lastTimeMs = 0L;
      }

   }

   /**
    * Takes new counters only when none are held, so a second enable without a disable keeps the
    * first counters and their totals.
    */
   @Override
   public final void onVideoEnabled(DecoderCounters counters) {
      TrackGroupEntry session = this.session;
      if(session.videoDecoderCounters == null) {
         session.lastDroppedTotal = 0L;
         session.videoDecoderCounters = counters;
         session.lastTimeMs = System.currentTimeMillis();
      }

   }

   @Override
   public final void onVideoFrameProcessingOffset(long totalProcessingOffsetUs, int frameCount) {
   }

   /**
    * Runs in three steps: update the session's track info, report an adaptive playlist update if
    * the source state has a manifest and tracks, then report the format change through the camera
    * motion holder's listener.
    */
   @Override
   public final void onVideoInputFormatChanged(Format2 format, DecoderInfo decoderInfo) {
      JSONObject trackInfoJson;
      JsonFormatInfo jsonInfo;
      Preconditions3.requireNonNull(format);
      String codecs = format.codecs;
      // Falls back to the sample MIME type when the format lists no codecs.
      if(codecs == null) {
         codecs = format.sampleMimeType;
      }

      TrackGroupEntry session = this.session;
      TrackGroupEntry.updateTrackInfo(TrackInfoProvider2.fromFormat(format), session);
      SourceState sourceState = session.sourceState;
      if(sourceState != null && sourceState.manifest != null && sourceState.tracks != null) {
         AbstractCollection groups = sourceState.tracks.groups;
         ArrayList currentParams = SharedHelpers.newArrayList();
         Iterator iterator = groups.iterator();

         // Collect the parameters of every format in each group that has a selected track.
         while(iterator.hasNext()) {
            TrackGroupSelection group = (TrackGroupSelection)iterator.next();
            boolean[] selected = group.selected;
            int length = selected.length;
            for(int j = 0; j < length; ++j) {
               if(selected[j]) {
                  TableItem trackTable = group.trackTable;
                  for(int k = 0; k < trackTable.length; ++k) {
                     Map rendererFormatItem = TrackGroupEntry.paramsOf(trackTable.formats[k]);
                     if(rendererFormatItem.size() != 0) {
                        currentParams.add(rendererFormatItem);
                     }
                  }
                  // Only the first selected index matters: the whole group's formats are added
                  // once, however many tracks are selected. Empty parameter maps are skipped.
                  break;
               }
            }
         }

         // No playlist update is sent when no selected group yielded parameters.
         if(currentParams.size() != 0) {
            Map newParams = TrackGroupEntry.paramsOf(format);
            DashManifest2 current = sourceState.manifest;
            AbstractMap playbackParams = SharedHelpers.newHashMap();
            if(current != null) {
               playbackParams.put("dash_is_dynamic", current.dynamic);
               playbackParams.put("has_embedded_utc", StringUtils.parseBoolean(current.embeddedUtc) ? 1 : 0);
               // Manifest times equal to the unset value are left out of the map.
               if(current.minBufferTimeMs != -9223372036854775807L) {
                  playbackParams.put("dash_min_buffer_time_ms", current.minBufferTimeMs);
               }

               if(current.minUpdatePeriodMs != -9223372036854775807L) {
                  playbackParams.put("dash_min_update_period_ms", current.minUpdatePeriodMs);
               }

               if(current.timeShiftBufferDepthMs != -9223372036854775807L) {
                  playbackParams.put("dash_time_shift_buffer_depth_ms", current.timeShiftBufferDepthMs);
               }

               if(current.timeShiftBufferDepthMs != -9223372036854775807L) {
                  playbackParams.put("dash_suggested_presentation_delay_ms", current.suggestedPresentationDelayMs);
               }
            }

            // Manifest values overwrite any format parameter that uses the same key.
            newParams.putAll(playbackParams);
            if(newParams.size() != 0) {
               // bitrate_index counts the current entries that have bitrate and width and a
               // strictly higher bitrate. For example, current bitrates 3000, 1500 and 800 with a
               // new bitrate of 1500 give index 1. Equal bitrates are not counted, so the highest
               // gets 0.
               if(newParams.containsKey("bitrate") && newParams.containsKey("width")) {
                  Object newParamsBitrateObj = newParams.get("bitrate");
                  Preconditions3.requireNonNull(newParamsBitrateObj);
                  int newParamsBitrateInt = BinderUtils.toInt(newParamsBitrateObj);
                  int indexHigherBitrate = 0;
                  Iterator currentParamsIt = currentParams.iterator();

                  while(currentParamsIt.hasNext()) {
                     Map currentParamsItem = (Map)currentParamsIt.next();
                     if(currentParamsItem.containsKey("bitrate") && currentParamsItem.containsKey("width")) {
                        Object bitrateValObj = currentParamsItem.get("bitrate");
                        Preconditions3.requireNonNull(bitrateValObj);
                        if(BinderUtils.toInt(bitrateValObj) > newParamsBitrateInt) {
                           ++indexHigherBitrate;
                        }
                     }
                  }

                  StringUtils.putInt("bitrate_index", newParams, indexHigherBitrate);
               }

               PlaybackErrorListener listener = CallbackAdapter.listenerOf(sourceState.callbackAdapter);
               listener.callback.onAdaptivePlaylistUpdate(listener, newParams, currentParams);
            }
         }
      }

      CameraMotionHolder holder = session.cameraMotionHolder;
      Preconditions.checkNotNull(holder);
      String trackId = format.id;
      int width = format.width;
      int height = format.height;
      float fps = format.frameRate;
      // Values of -1 are replaced before reporting: frame rate becomes 1, channel count 0 and
      // pixel aspect ratio 0.
      if(fps == -1.0F) {
         fps = 1.0F;
      }

      int channelCount = format.channelCount;
      if(channelCount == -1) {
         channelCount = 0;
      }

      TrackInfoProvider2 trackInfoProvider = session.trackInfoProvider;
      float pixelAspectRatio = format.pixelWidthHeightRatio;
      if(pixelAspectRatio == -1.0F) {
         pixelAspectRatio = 0.0F;
      }

      int bitrate = format.bitrate;
      Object rendererObj = session.rendererHolder.renderers.items[0];
      // Empty when renderer slot 0 holds nothing.
      String rendererDescription = rendererObj == null ? "" : ContextUtils.describe(rendererObj);
      Map<String, Double> durations = session.trackDurations;

      double durationSec;
      // The duration is 0 when there is no durations map, the format has no id, or there is no
      // entry for it.
      if(durations != null && trackId != null && durations.containsKey(trackId)) {
         durationSec = BinderUtils.lookupDouble(trackId, session.trackDurations);
      } else {
         durationSec = 0.0D;
      }

      CallbackAdapter adapter = holder.adapter;
      if(trackInfoProvider == null) {
         trackInfoJson = null;
      } else {
         trackInfoJson = trackInfoProvider.toJson();
      }

      // If building JsonFormatInfo throws, the stack trace is printed and onVideoFormatChanged is
      // not called for this format.
      try {
         PlaybackErrorListener listener = adapter.listener;
         if(trackInfoJson == null) {
            jsonInfo = null;
         } else {
            jsonInfo = new JsonFormatInfo(trackInfoJson);
         }

         listener.callback.onVideoFormatChanged(listener,
               trackId,
               width,
               height,
               fps,
               channelCount,
               jsonInfo,
               pixelAspectRatio,
               bitrate,
               codecs,
               rendererDescription,
               durationSec);
      } catch(JSONException e) {
         e.printStackTrace();
      }

   }

   /**
    * Stores the new size in the SizeStatsSink so that later onDroppedFrames calls record stats
    * under it. It then reports the size together with the current crop rectangle, which is null
    * unless renderer slot 0 is an OculusMediaCodecVideoRenderer.
    */
   @Override
   public final void onVideoSizeChanged(VideoSize videoSize) {
      TrackGroupEntry session = this.session;
      Object rendererObject;
      Rect frameCrop;
      if(session.playbackMetrics != null) {
         MetricsSource source = session.playbackMetrics.metricsSource;
         if(source != null && source instanceof SizeStatsSink) {
            SizeStatsSink sizeStatsSink = (SizeStatsSink) source;
            sizeStatsSink.size = new Size(videoSize.width, videoSize.height);
         }
      }

      rendererObject = session.rendererHolder.renderers.items[0];
      if(rendererObject instanceof OculusMediaCodecVideoRenderer) {
         frameCrop = ((OculusMediaCodecVideoRenderer)rendererObject).getCurrentFrameCropRect();
      } else {
         frameCrop = null;
      }

      CameraMotionHolder holder = session.cameraMotionHolder;
      Preconditions.checkNotNull(holder);
      int width = videoSize.width;
      int height = videoSize.height;
      float pixelAspectRatio = videoSize.pixelRatio;
      PlaybackErrorListener listener = holder.adapter.listener;
      listener.callback.onVideoSizeChanged(listener, width, height, pixelAspectRatio, frameCrop);
   }
}
