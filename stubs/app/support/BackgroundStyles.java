// Stand-in for React Native's outline and box-shadow styling under the name the image setter uses
// (app.support.BackgroundStyles): see ViewShadowUpdater.
package app.support;

import android.view.View;
import com.facebook.react.bridge.ReadableArray;

public final class BackgroundStyles {
    private BackgroundStyles() {}

    public static void setOutlineColor(View view, Integer color) {
        ViewShadowUpdater.setOutlineColor(view, color);
    }

    public static void setOutlineWidth(View view, float width) {
        ViewShadowUpdater.setOutlineWidth(view, width);
    }

    public static void setOutlineOffset(View view, float offset) {
        ViewShadowUpdater.setOutlineOffset(view, offset);
    }

    public static void setBoxShadow(View view, ReadableArray shadows) {
        ViewShadowUpdater.setBoxShadow(view, shadows);
    }
}
