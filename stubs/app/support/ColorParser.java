// Stand-in for React Native's color prop converter under the name the art setter uses
// (app.support.ColorParser): see ColorResolver.
package app.support;

import android.view.View;

public final class ColorParser {
    private ColorParser() {}

    public static Integer parseColor(View view, Object value) {
        return ColorResolver.resolveColor(view, value);
    }
}
