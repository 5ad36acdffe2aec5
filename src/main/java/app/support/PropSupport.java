package app.support;

import android.view.View;
import java.util.Map;

/** Prop types and colors of the text input's generated prop setter. */
public final class PropSupport {
    private PropSupport() {}

    public static void putType(String name, String type, Map<String, String> props) {
        props.put(name, type);
    }

    /** A JS color as an int for the view's shadow; no color is transparent. */
    public static int toShadowColor(View view, Object value) {
        Integer color = ColorResolver.resolveColor(view, value);
        return color == null ? 0 : color;
    }
}
