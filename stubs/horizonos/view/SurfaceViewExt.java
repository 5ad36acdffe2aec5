// Stand-in for the headset's SurfaceView extensions (horizonos.view): whether the compositor shows a
// surface view's buffer as a side-by-side stereo pair, kept per view.
package horizonos.view;

import android.view.SurfaceView;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class SurfaceViewExt {
    private static final Map<SurfaceView, Boolean> sStereo = Collections.synchronizedMap(new WeakHashMap<>());

    private SurfaceViewExt() {}

    public static void setStereoSideBySide(SurfaceView view, boolean sideBySide) {
        sStereo.put(view, sideBySide);
    }

    public static boolean isStereoSideBySide(SurfaceView view) {
        return Boolean.TRUE.equals(sStereo.get(view));
    }
}
