package app.support;

import android.content.Context;
import android.content.res.TypedArray;

public final class ThemeColors {
    private ThemeColors() {}

    /** The color the context's theme gives the attribute, or the default. */
    public static int resolveColor(Context context, int attr, int defaultColor) {
        TypedArray values = context.obtainStyledAttributes(new int[]{attr});
        try {
            return values.getColor(0, defaultColor);
        } finally {
            values.recycle();
        }
    }
}
