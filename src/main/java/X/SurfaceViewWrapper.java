/*
 * An AetherView subclass that only passes its context up and adds no state of its own.
 */
package X;

import android.content.Context;

/** A flat surface node of the spatial scene. */
public class SurfaceViewWrapper extends AetherView {

    public SurfaceViewWrapper(Context context) {
        super(context);
    }
}
