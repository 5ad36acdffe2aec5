/*
 * Extends the video renderer listener with a query for the projection type of a given format.
 */
package com.lorletix.video.renderer;

import app.support.ProjectionType2;
import app.support.VideoRendererListener;

import com.lorletix.android.exoplayer2.Format;

public interface OculusMediaCodecVideoRenderer$Callback extends VideoRendererListener {
    ProjectionType2 getProjectionType(Format format);
}
