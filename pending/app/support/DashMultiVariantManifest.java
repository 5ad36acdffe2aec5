/*
 * Builds a DASH manifest that also carries a projection type, a manifest source, an initial period
 * index, per-track scores and per-track projection types. The constructor passes the timing and
 * adaptation-set arguments to DashManifest2 with fixed values for the rest. It then checks the
 * scores against period 0 of the built manifest, so the super call must come first. Scores that
 * fail the check are stored as null, while projection types are stored as given.
 */
package app.support;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class DashMultiVariantManifest extends DashManifest2 {
   public final ProjectionType3 projectionType;
   public final ManifestSource manifestSource;

   /**
    * Null when the caller passed null or the constructor's check failed; otherwise the caller's
    * map.
    */
   public final Map<String, Double> trackScores;

   public final Map<String, ProjectionType3> projectionTypesByTrack;
   public final Integer initialPeriodIndex;

   public DashMultiVariantManifest(Uri uri, ManifestSource manifestSource, ProjectionType3 projectionType, LoaderFactory loaderFactory, MetadataProvider metadataProvider, LoadErrorHandler loadErrorHandler, Integer initialPeriodIndex, List adaptationSets, Map<String, Double> trackScores, Map<String, ProjectionType3> projectionTypesByTrack, long startOffsetSeconds, long endOffsetSeconds, long minBufferTime, long maxBufferTime, long durationSeconds, long timeShiftBufferDepthSeconds, long suggestedPresentationDelaySeconds, boolean liveStream) {
      // The constant arguments are seven empty strings, zero, five copies of -9223372036854775807L
      // (the value VrRendererListener treats as unset when reading manifest times), 0L, and six
      // false flags.
      super(uri, loaderFactory, metadataProvider, loadErrorHandler, "", "", "", "", "", "", "", adaptationSets, 0, startOffsetSeconds, endOffsetSeconds, minBufferTime, maxBufferTime, durationSeconds, timeShiftBufferDepthSeconds, suggestedPresentationDelaySeconds, -9223372036854775807L, -9223372036854775807L, -9223372036854775807L, -9223372036854775807L, -9223372036854775807L, 0L, liveStream, false, false, false, false, false, false);
      this.projectionType = projectionType;
      this.manifestSource = manifestSource;
      this.initialPeriodIndex = initialPeriodIndex;
      // Scores are kept only if every entry of the first content type 2 set has a bitrate and a score,
      // and the scores never increase along the comparator's order.
      boolean valid = false;
      // Every break out of this labeled block leaves valid false, so trackScores ends up null.
      check:
      if(trackScores != null) {
         // Only period 0 is checked; if there is no such period, the scores are dropped.
         Period period = DashManifest2.periodAt(this, 0);
         if(period == null) {
            break check;
         }

         Iterator<AdaptationSet2> iterator = period.adaptationSets.iterator();
         AdaptationSet2 set;
         // Stops at the first set whose content type is 2; if no set matches, the scores are
         // dropped.
         do {
            if(!iterator.hasNext()) {
               break check;
            }

            set = iterator.next();
         } while(set.contentType != 2);

         Iterator<AdaptationSet> iterator1 = set.adaptations.iterator();
         while(iterator1.hasNext()) {
            // A null entry ends the check and drops the scores.
            AdaptationSet adaptation = CollectionUtils.nextOrNull(iterator1);
            if(adaptation == null) {
               break check;
            }

            Format2 format = adaptation.format;
            // A bitrate of -1 drops the scores, as does a format whose id is empty or missing from
            // trackScores.
            if(format.bitrate == -1) {
               break check;
            }

            if(TextUtils.isEmpty(format.id) || !trackScores.containsKey(format.id)) {
               break check;
            }
         }

         // The ordering comes from RecordComparator with argument 4, applied to the list returned
         // by copyOf.
         RecordComparator comparator = new RecordComparator(this, 4);
         List variants = CollectionUtils.copyOf(set.adaptations);
         Collections.sort(variants, comparator);

         for(int i = 0; i < variants.size() - 1; ++i) {
            AdaptationSet a = (AdaptationSet)variants.get(i);
            AdaptationSet b = (AdaptationSet)variants.get(i+1);
            double scoreA = BinderUtils.lookupDouble(a.format.id, trackScores);
            double scoreB = BinderUtils.lookupDouble(b.format.id, trackScores);
            // For example, sorted scores 0.9, 0.7, 0.7 pass because each difference is at least
            // zero. A 0.7 followed by 0.9 gives -0.2 and drops the scores. With zero or one
            // variant the loop never runs, and the scores are kept.
            if(scoreA - scoreB < 0.0D) {
               break check;
            }
         }

         valid = true;
      }

      this.trackScores = valid ? trackScores : null;
      this.projectionTypesByTrack = projectionTypesByTrack;
   }
}
