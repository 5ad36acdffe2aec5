// Stand-in for the maker's axial gradient view (named X.AxialGradientView in the tree): the view of
// "RCTAxialGradientView", a linear gradient between two points (0..1 of its size).
package X;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class AxialGradientView extends View {
    public int[] colors = new int[0];
    public float startX;
    public float startY;
    public float endX;
    public float endY = 1f;

    public AxialGradientView(Context context) {
        super(context);
    }

    /** Draws the colors along the start-to-end direction. */
    public void apply() {
        if (colors.length < 2) {
            setBackground(null);
            return;
        }
        double angle = Math.toDegrees(Math.atan2(endY - startY, endX - startX));
        GradientDrawable.Orientation[] byAngle = {
            GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.Orientation.TL_BR,
            GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.Orientation.TR_BL,
            GradientDrawable.Orientation.RIGHT_LEFT, GradientDrawable.Orientation.BR_TL,
            GradientDrawable.Orientation.BOTTOM_TOP, GradientDrawable.Orientation.BL_TR,
        };
        int octant = (int) Math.round(((angle % 360) + 360) % 360 / 45) % 8;
        setBackground(new GradientDrawable(byAngle[octant], colors));
    }
}
