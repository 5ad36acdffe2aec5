/*
 * A FrameLayout with no additions, so its children are laid out by plain FrameLayout rules.
 */
package X;

import android.content.Context;
import android.widget.FrameLayout;

/** A group shown in the volumetric window of the activity. */
public class VolumetricWindowView extends FrameLayout {
    public VolumetricWindowView(Context context) {
        super(context);
    }
}
