// Stand-in for the image pipeline's per-view visibility callbacks (named app.support.ViewCallbackLookup
// in the tree): the listener an image view registered to hear that it became visible or hidden.
package app.support;

import android.view.View;
import java.util.Map;
import java.util.WeakHashMap;

public final class ViewCallbackLookup {
    private static final Map<View, BooleanListener> LISTENERS = new WeakHashMap<>();

    private ViewCallbackLookup() {}

    public static synchronized BooleanListener lookup(View view) {
        return LISTENERS.get(view);
    }

    public static synchronized void register(View view, BooleanListener listener) {
        LISTENERS.put(view, listener);
    }

    public static synchronized void unregister(View view) {
        LISTENERS.remove(view);
    }
}
