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
