/*
 * Holds one video frame's display size, pixel aspect ratio, rotation and crop margins, with every
 * method synchronized so the decoder's callbacks and the renderer can share one instance. As a
 * decoder event listener it takes texture-size reports, but only once presentationTimeUs has been
 * stamped. set and reset put every crop margin and the timestamp back to -1, which readers treat
 * as not yet known.
 */
package com.lorletix.video.renderer;

public class OculusMediaCodecVideoRenderer$VideoSizeParams implements VideoDirectDecoder$EventListener {
    public int bottomCrop;
    public int height;
    public int leftCrop;
    public float pixelWidthHeightRatio;
    public long presentationTimeUs;
    public int rightCrop;
    public int rotationDegrees;
    public int topCrop;
    public int width;

    public OculusMediaCodecVideoRenderer$VideoSizeParams() {
        reset();
    }

    public final synchronized void reset() {
        set(-1.0F, -1, -1, -1);
    }

    public final synchronized void set(float pixelWidthHeightRatio, int width, int height, int rotationDegrees) {
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
        this.pixelWidthHeightRatio = pixelWidthHeightRatio;
        presentationTimeUs = -1L;
        topCrop = -1;
        leftCrop = -1;
        bottomCrop = -1;
        rightCrop = -1;
    }

    @Override
    public synchronized void onRenderTextureSizeChange(int textureWidth, int textureHeight, int topCrop,
                                                       int leftCrop, int bottomCrop,
                                                       int rightCrop, long presentationTimeUs) {
        // Reports are ignored until a queued sample has stamped presentationTimeUs, so a size
        // taken from a format waits for its first frame.
        if (this.presentationTimeUs != -1L) {
            int width = this.width;
            boolean sizeChanged = width != textureWidth || this.height != textureHeight;
            boolean noCrop = topCrop == 0 && leftCrop == 0 && bottomCrop == 0 && rightCrop == 0;
            if (sizeChanged && noCrop) {
                // A larger texture is cropped down to the known size; otherwise the known size is kept uncropped.
                int height;
                if (textureWidth >= width) {
                    height = this.height;
                    if (textureHeight < height) {
                        textureHeight = this.height;
                        height = textureHeight;
                        textureWidth = width;
                    }
                } else {
                    textureHeight = this.height;
                    height = textureHeight;
                    textureWidth = width;
                }
                // Example: known 1920x1080 and a 1920x1088 texture with no crop give rightCrop 0
                // and bottomCrop 8, so the stored size stays 1920x1080; a smaller 1280x720 texture
                // leaves 1920x1080 with zero crop.
                rightCrop = textureWidth - width;
                bottomCrop = textureHeight - height;
                topCrop = 0;
                leftCrop = 0;
            }
            // In every other case the reported crop is taken as given, and the visible size is the
            // texture minus its margins.
            this.width = textureWidth - (rightCrop + leftCrop);
            this.height = textureHeight - (bottomCrop + topCrop);
            this.topCrop = topCrop;
            this.leftCrop = leftCrop;
            this.bottomCrop = bottomCrop;
            this.rightCrop = rightCrop;
            this.presentationTimeUs = presentationTimeUs;
        }
    }
}
