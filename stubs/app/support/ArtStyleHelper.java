// Stand-in for React Native's outline and box-shadow styling under the names the art setter uses
// (app.support.ArtStyleHelper): see ViewShadowUpdater. setTransformMatrix sets the box shadows,
// setTranslateZ the outline offset.
package app.support;

import android.view.View;
import com.facebook.react.bridge.ReadableArray;

public final class ArtStyleHelper {
    private ArtStyleHelper() {}

    public static void setOutlineColor(View view, Integer color) {
        ViewShadowUpdater.setOutlineColor(view, color);
    }

    public static void setOutlineWidth(View view, float width) {
        ViewShadowUpdater.setOutlineWidth(view, width);
    }

    public static void setTransformMatrix(View view, ReadableArray shadows) {
        ViewShadowUpdater.setBoxShadow(view, shadows);
    }

    public static void setTranslateZ(View view, float offset) {
        ViewShadowUpdater.setOutlineOffset(view, offset);
    }
}
