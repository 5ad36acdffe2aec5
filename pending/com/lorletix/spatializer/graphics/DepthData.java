/*
 * Holds one depth frame as a byte buffer, its width and height and a long id, and gives it value
 * semantics. Two instances are equal only when all four fields match, and the hash is built from
 * the same four fields, so equal objects hash alike.
 */
package com.lorletix.spatializer.graphics;

import X.Builders;
import X.HashUtils;
import X.IntAppenders;
import X.MiscUtils;
import X.NullChecks;
import X.ObjectHelpers;
import X.ValueBase;

import java.nio.ByteBuffer;

public final class DepthData extends ValueBase {
   public final long id;
   public final ByteBuffer buffer;
   public final int width;
   public final int height;

   public DepthData(ByteBuffer buffer, int width, int height, long id)  {
      super(0);
      this.buffer = buffer;
      this.width = width;
      this.height = height;
      this.id = id;
   }

   @Override
   public boolean equals(Object other) {
      // Identity is checked first, so an object always equals itself without comparing fields. An
      // instance of any other class is never equal.
      if (this != other) {
         if (other instanceof DepthData) {
            DepthData data = (DepthData)other;
            if (NullChecks.areEqual(this.buffer, data.buffer) && this.width == data.width && this.height == data.height && this.id == data.id) {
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
      // The width is added to the buffer hash without scaling. The sum is then twice multiplied by
      // 31, with the height and then the id hash added, and ints wrap on overflow. For example,
      // buffer hash 1, width 2, height 3 and id hash 4 give ((1 + 2) * 31 + 3) * 31 + 4 = 2980.
      return (((ObjectHelpers.objectHash(this.buffer) + this.width) * 31 + this.height) * 31 + HashUtils.longHash(this.id));
   }

   @Override
   public String toString() {
      StringBuilder builder = Builders.newBuilder();
      builder.append("DepthData(buffer=");
      builder.append(this.buffer);
      builder.append(", width=");
      IntAppenders.appendInt(builder, this.width);
      builder.append(this.height);
      builder.append(", id=");
      return MiscUtils.appendLongString(builder, this.id);
   }
}
