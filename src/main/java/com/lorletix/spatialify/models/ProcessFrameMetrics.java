/*
 * Records the timings of one processed frame as five long values, named as microsecond durations
 * plus a timestamp, and gives them value semantics. The no-argument constructor yields a record
 * with every value zero. Equality compares all five fields, and the hash folds in the same five,
 * so equal records hash alike.
 */
package com.lorletix.spatialify.models;

import X.Builders;
import X.Helpers;
import X.MiscUtils;
import X.ProcessFrameMetricsCompanion;
import X.ValueBase;

public final class ProcessFrameMetrics extends ValueBase {
   public static final ProcessFrameMetricsCompanion Companion;
   public final long htpGenerateDepthMapUs;
   public final long textureReadAndDepthGenUs;
   public final long textureReadUs;
   public final long timestampUs;
   public final long totalProcessFrameUs;

   static {
      Companion = new ProcessFrameMetricsCompanion(0);
   }

   public ProcessFrameMetrics() {
      // Every field is zero, so this serves as an empty default record.
      this(0L, 0L, 0L, 0L, 0L);
   }

   public ProcessFrameMetrics(long totalProcessFrameUs, long textureReadAndDepthGenUs, long htpGenerateDepthMapUs, long textureReadUs, long timestampUs) {
      super(0);
      this.totalProcessFrameUs = totalProcessFrameUs;
      this.textureReadAndDepthGenUs = textureReadAndDepthGenUs;
      this.htpGenerateDepthMapUs = htpGenerateDepthMapUs;
      this.textureReadUs = textureReadUs;
      this.timestampUs = timestampUs;
   }

   @Override
   public boolean equals(Object other) {
      // Identity short-circuits the comparison, and objects of other classes never compare equal.
      if (this != other) {
         if (other instanceof ProcessFrameMetrics) {
            ProcessFrameMetrics metrics = (ProcessFrameMetrics)other;
            if (this.totalProcessFrameUs == metrics.totalProcessFrameUs && this.textureReadAndDepthGenUs == metrics.textureReadAndDepthGenUs && this.htpGenerateDepthMapUs == metrics.htpGenerateDepthMapUs && this.textureReadUs == metrics.textureReadUs && this.timestampUs == metrics.timestampUs) {
               return true;
            }

            return false;
         } else {
            return false;
         }
      } else {
         return true;
      }
   }

   @Override
   public int hashCode() {
      // The first four fields are folded left to right through combineHash, starting from the hash
      // of totalProcessFrameUs.
      int hash = MiscUtils.combineHash(MiscUtils.combineHash(MiscUtils.combineHash(Helpers.longHash(this.totalProcessFrameUs), this.textureReadAndDepthGenUs), this.htpGenerateDepthMapUs), this.textureReadUs);
      long timestampUs = this.timestampUs;
      // The timestamp is reduced to an int by xoring its high and low halves, then added to the
      // running hash. For example, 0x100000002 gives 0x100000003, which truncates to 3.
      return hash + (int)(timestampUs ^ timestampUs >>> 32);
   }

   @Override
   public String toString() {
      StringBuilder builder = Builders.newBuilder();
      builder.append("ProcessFrameMetrics(totalProcessFrameUs=");
      builder.append(this.totalProcessFrameUs);
      builder.append(", textureReadAndDepthGenUs=");
      builder.append(this.textureReadAndDepthGenUs);
      builder.append(", htpGenerateDepthMapUs=");
      builder.append(this.htpGenerateDepthMapUs);
      builder.append(", textureReadUs=");
      builder.append(this.textureReadUs);
      builder.append(", timestampUs=");
      // The timestamp is appended last, and the helper returns the finished text.
      return MiscUtils.appendLongString(builder, this.timestampUs);
   }
}
