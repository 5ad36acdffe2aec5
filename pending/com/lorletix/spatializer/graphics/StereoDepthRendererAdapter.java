/*
 * Exposes fields of a renderer state's graphics data through one getter per value. Each getter
 * follows rendererState.graphicsData at call time, so it returns whatever value is current there
 * rather than one captured at construction.
 */
package com.lorletix.spatializer.graphics;

import X.SourceTexture;
import X.StereoDepthRendererState;

public final class StereoDepthRendererAdapter {
   /**
    * This must be non-null, because every getter dereferences it and its graphicsData without a
    * check.
    */
   public final StereoDepthRendererState rendererState;

   public StereoDepthRendererAdapter(StereoDepthRendererState rendererState) {
      this.rendererState = rendererState;
   }

   public final DepthData getDepthData() {
      return this.rendererState.graphicsData.depthData;
   }

   public final float getDisparity() {
      return this.rendererState.graphicsData.disparity;
   }

   public final float getPerspectiveScale() {
      return this.rendererState.graphicsData.perspectiveScale;
   }

   public final int getSourceTextureId() {
      // A missing source texture gives id 0 instead of an exception, and GL uses 0 to mean no
      // texture.
      SourceTexture sourceTexture = this.rendererState.graphicsData.sourceTexture;
      int textureId;
      if (sourceTexture != null) {
         textureId = sourceTexture.textureId;
      } else {
         textureId = 0;
      }

      return textureId;
   }

   public final float getTextureAspectRatio() {
      return this.rendererState.graphicsData.textureAspectRatio;
   }

   public final float getViewOffsetX() {
      return this.rendererState.graphicsData.viewOffsetX;
   }

   public final float getViewOffsetY() {
      return this.rendererState.graphicsData.viewOffsetY;
   }
}
