/*
 * Builds a PrefetchResult for a VR video. Its sources list holds, when prefetch is set, an adapter
 * around the session's transfer listener, followed by one PrefetchSourceConfig. That config gets a
 * LogEvent tagged with the video id, origin and suborigin from the video info. It also gets
 * track-presence flags and a streaming URL taken from the DASH metadata, a fresh EventLoop, a
 * five-slot RingBuffer and three new AtomicBooleans. When the metadata is null, every track flag
 * is false and the URL is null.
 */
package app.support;

import com.facebook.video.heroplayer.service.ServiceEventCallbackImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import org.json.JSONException;

public final class VrVideoInfoSupplier implements Supplier {
   public final ServiceEventCallbackImpl eventCallback;
   public final boolean prefetch;
   public final DashManifest2 videoMetadata;
   public final TrackGroupEntry playerSession;
   public final VideoInfoJson videoInfo;

   /**
    * Each call creates its own buffer, flags and loop. Only the constructor's fields are shared
    * between results from separate calls.
    */
   @Override
   public final Object get() {
      PrefetchResult vrVideoPrefetchResult = new PrefetchResult(false);
      ArrayList vrDataSpecSuppliers = CollectionFactory.newArrayList();
      if (this.prefetch) {
         ExtraBundle extras = this.videoInfo.getExtras();
         if (extras != null) {
            ExtraBundle.getString(extras, "playerOrgin");
         }

         // The adapter around the session's transfer listener is placed first in the sources list,
         // ahead of the prefetch config.
         TransferListener2 transferListener = TrackGroupEntry.toTransferListener(this.playerSession);
         vrDataSpecSuppliers.add(new ListenerAdapter2(transferListener));
      }

      ExtraBundle extras = this.videoInfo.getExtras();
      String videoId;
      // If VideoId cannot be read, the error is logged and an empty string is used, so the
      // LogEvent is still built.
      try {
         videoId = this.videoInfo.getString("VideoId");
      } catch (JSONException ex) {
         AiLog.logFormatted("VrVideoInfo", "Failed to get VideoId", ex);
         videoId = "";
      }

      String suborigin = "";
      String origin;
      // Without extras, origin and suborigin both stay empty strings.
      if (extras != null) {
         origin = ExtraBundle.getString(extras, "playerOrgin");
         suborigin = ExtraBundle.getString(extras, "playerSuborigin");
      } else {
         origin = "";
      }

      WarmupStage stage = WarmupStage.UNKNOWN;
      LogCategory category = LogCategory.GENERAL;
      String sessionId = this.videoMetadata != null ? this.videoMetadata.sessionId : null;
      LogEvent logger = new LogEvent(stage, category, videoId, origin, suborigin, sessionId);
      RingBuffer outputBuffer = new RingBuffer(5);
      AtomicBoolean started = new AtomicBoolean();
      AtomicBoolean completed = new AtomicBoolean();
      AtomicBoolean cancelled = CollectionUtils.atomicBooleanOf(false);
      boolean hasVideoTracks;
      // This flag and the three track flags below it are false whenever videoMetadata is null.
      if (this.videoMetadata != null && this.videoMetadata.hasVideoTracks) {
         hasVideoTracks = true;
      } else {
         hasVideoTracks = false;
      }

      boolean hasAudioTracks;
      if (this.videoMetadata != null && this.videoMetadata.hasAudioTracks) {
         hasAudioTracks = true;
      } else {
         hasAudioTracks = false;
      }

      boolean hasTextTracks;
      if (this.videoMetadata != null && this.videoMetadata.hasTextTracks) {
         hasTextTracks = true;
      } else {
         hasTextTracks = false;
      }

      boolean hasSubtitleTracks;
      if (this.videoMetadata != null && this.videoMetadata.hasSubtitleTracks) {
         hasSubtitleTracks = true;
      } else {
         hasSubtitleTracks = false;
      }

      // The URL is the baseUrl of the first representation that pickAdaptationSets returns for the
      // first period. Any null or empty step along the way leaves it null.
      String streamingUrl = null;
      if (this.videoMetadata != null) {
         List<Period> periods = this.videoMetadata.periods;
         if (periods.size() > 0) {
            Period period = (Period)AsyncUtil.getCast(periods, 0);
            if (period != null) {
               List<AdaptationSet2> adaptationSets = period.adaptationSets;
               if (adaptationSets != null && !adaptationSets.isEmpty()) {
                  List selected = AdaptationSet2.pickAdaptationSets(adaptationSets, 0);
                  if (selected != null && !selected.isEmpty()) {
                     streamingUrl = ((AdaptationSet)selected.get(0)).representation.baseUrl;
                  }
               }
            }
         }
      }

      // The EventLoop, the five-slot ring buffer and the three AtomicBooleans are created fresh
      // for this config alone.
      EventLoop eventLooper = new EventLoop();
      vrDataSpecSuppliers.add(
         new PrefetchSourceConfig(
            null,
            this.eventCallback,
            null,
            eventLooper,
            logger,
            null,
            outputBuffer,
            null,
            "todo-prefetchSource",
            "OculusHttpDataSourceFactory",
            streamingUrl,
            null,
            started,
            completed,
            cancelled,
            0,
            false,
            hasVideoTracks,
            hasAudioTracks,
            hasTextTracks,
            hasSubtitleTracks,
            false,
            true
         )
      );
      ArrayList sources = CollectionFactory.newArrayList();

      // Null entries are dropped, so the result's sources list holds only non-null suppliers.
      for (Object dataSpecSupplier : vrDataSpecSuppliers) {
         if (dataSpecSupplier != null) {
            sources.add(dataSpecSupplier);
         }
      }

      vrVideoPrefetchResult.sources = sources;
      return vrVideoPrefetchResult;
   }

   public VrVideoInfoSupplier(
      VideoInfoJson streamInfo, ServiceEventCallbackImpl eventCallback, TrackGroupEntry playerSession, DashManifest2 videoMetadata, boolean prefetch
   ) {
      this.playerSession = playerSession;
      this.prefetch = prefetch;
      this.videoInfo = streamInfo;
      this.eventCallback = eventCallback;
      this.videoMetadata = videoMetadata;
   }
}
