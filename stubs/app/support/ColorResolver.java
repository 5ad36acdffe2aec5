// Stand-in for React Native's color prop converter (named app.support.ColorResolver in the tree):
// a JS color is an ARGB number, or a platform color {resource_paths: ["?attr/x", "@color/y", ...]}
// resolved against the view's theme and resources.
package app.support;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

public final class ColorResolver {
    private ColorResolver() {}

    public static Integer resolveColor(View view, Object value) {
        return resolve(view.getContext(), value);
    }

    public static Integer resolveColorValue(View view, Object value) {
        return resolve(view.getContext(), value);
    }

    public static Integer resolve(Context context, Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return (int) ((Number) value).longValue();
        }
        if (value instanceof ReadableMap && ((ReadableMap) value).hasKey("resource_paths")) {
            ReadableArray paths = ((ReadableMap) value).getArray("resource_paths");
            for (int i = 0; paths != null && i < paths.size(); i++) {
                Integer color = resourceColor(context, paths.getString(i));
                if (color != null) {
                    return color;
                }
            }
            // Both failures throw IllegalArgumentException here, whereas React Native's color
            // converter throws JSApplicationCausedNativeException.
            throw new IllegalArgumentException("No resource path of the platform color names a color: " + paths);
        }
        throw new IllegalArgumentException("Not a color value: " + value);
    }

    private static Integer resourceColor(Context context, String path) {
        if (path == null || path.length() < 2) {
            return null;
        }
        boolean attribute = path.charAt(0) == '?';
        String name = path.substring(1);
        String pkg = context.getPackageName();
        int colon = name.indexOf(':');
        if (colon >= 0) {
            pkg = name.substring(0, colon);
            name = name.substring(colon + 1);
        }
        if (!name.contains("/")) {
            name = (attribute ? "attr/" : "color/") + name;
        }
        int id = context.getResources().getIdentifier(name, null, pkg);
        if (id == 0) {
            return null;
        }
        if (!attribute) {
            return context.getResources().getColor(id, context.getTheme());
        }
        TypedValue typed = new TypedValue();
        if (!context.getTheme().resolveAttribute(id, typed, true)) {
            return null;
        }
        return typed.resourceId != 0 ? context.getResources().getColor(typed.resourceId, context.getTheme()) : typed.data;
    }
}
