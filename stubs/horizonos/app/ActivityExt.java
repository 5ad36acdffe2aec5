// Stand-in for the headset's activity extensions (horizonos.app): an activity has a volumetric window
// token from its creation and a UI mode extension, both kept in-process per activity.
package horizonos.app;

import android.app.Activity;
import android.view.Window;
import horizonos.view.VolumetricWindowToken;
import java.util.Map;
import java.util.WeakHashMap;

public final class ActivityExt {
    private static final Map<Activity, VolumetricWindowToken> sTokens = new WeakHashMap<>();
    private static final Map<Activity, UiModeExtension> sUiModes = new WeakHashMap<>();

    private ActivityExt() {}

    /** The activity's token from its creation (once it has its window); null before. */
    public static synchronized VolumetricWindowToken getVolumetricWindowToken(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            return null;
        }
        VolumetricWindowToken token = sTokens.get(activity);
        if (token == null) {
            token = new VolumetricWindowToken();
            sTokens.put(activity, token);
        }
        return token;
    }

    public static synchronized UiModeExtension getUiModeExtension(Activity activity) {
        UiModeExtension extension = sUiModes.get(activity);
        if (extension == null) {
            extension = new UiModeExtension();
            sUiModes.put(activity, extension);
        }
        return extension;
    }
}
