// Stand-in for React Native's drawable id lookup (named app.support.ResourceIdResolver in the tree):
// an image name of the JS side as a drawable of the app; 0 when there is none.
package app.support;

import android.content.Context;
import java.util.Locale;

public final class ResourceIdResolver {
    private ResourceIdResolver() {}

    public static int resolveId(Context context, String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        String resource = name.toLowerCase(Locale.ROOT).replace('-', '_');
        return context.getResources().getIdentifier(resource, "drawable", context.getPackageName());
    }
}
