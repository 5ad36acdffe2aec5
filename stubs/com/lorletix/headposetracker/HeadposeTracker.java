// Stand-in for the headset's head pose tracker (com.lorletix.headposetracker): the eye positions
// relative to a volumetric window's panel and the panel's viewport. No tracking device is here: the
// eyes stay where they were last set (default: 63 mm apart, 0.8 m in front of the panel).
package com.lorletix.headposetracker;

import android.content.Context;
import horizonos.view.VolumetricWindowToken;

public class HeadposeTracker {
    private volatile float[] eyePositions = {-0.0315f, 0f, 0.8f, 0.0315f, 0f, 0.8f};
    private volatile float viewportWidth = 1f;
    private volatile float viewportHeight = 1f;
    private volatile int panelVersion;

    public HeadposeTracker(Context context, VolumetricWindowToken token) {
        if (token == null) throw new IllegalArgumentException("token");
    }

    /** Left x, y, z then right x, y, z, in meters. */
    public float[] getEyePositions() {
        return eyePositions;
    }

    public float getViewportWidth() {
        return viewportWidth;
    }

    public float getViewportHeight() {
        return viewportHeight;
    }

    public int getPanelVersion() {
        return panelVersion;
    }

    /** Moves the eyes (what the device reports as the head moves). */
    public void setEyePositions(float[] positions) {
        eyePositions = positions.clone();
    }

    /** A new panel size: its viewport and a new panel version. */
    public void setViewport(float width, float height) {
        viewportWidth = width;
        viewportHeight = height;
        panelVersion++;
    }
}
