// Stand-in for the multi-layer library's provider of an activity's layer manager, under the name the
// app gives it (app.support): one LayerManager2 per activity.
package app.support;

import android.app.Activity;
import java.util.Map;
import java.util.WeakHashMap;

/** One layer manager per activity. */
public final class LayerManagerProvider {
    private static final Map<Activity, LayerManager2> managers = new WeakHashMap<>();

    private LayerManagerProvider() {}

    public static synchronized LayerManager2 getLayerManager(Activity activity) {
        LayerManager2 manager = managers.get(activity);
        if (manager == null) {
            manager = new LayerManager2();
            managers.put(activity, manager);
        }
        return manager;
    }
}
