/*
 * Adds a scale factor to the spatial base view, defaulting to 1 (unscaled).
 */
package X;

import android.content.Context;

/** A 3D model node of the spatial scene, drawn at scale. */
public class Model3DView extends AetherView {
    public float scale = 1.0f;

    public Model3DView(Context context) {
        super(context);
    }
}
