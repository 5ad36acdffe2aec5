/*
 * A plain FrameLayout that adds no behavior, only a distinct type.
 */
package X;

import android.content.Context;
import android.widget.FrameLayout;

/** A group the spatial scene shows as a floating panel. */
public class FloatingView extends FrameLayout {
    public FloatingView(Context context) {
        super(context);
    }
}
