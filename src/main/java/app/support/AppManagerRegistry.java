/*
 * Holds this process's app manager listeners in one static synchronized map keyed by
 * System.identityHashCode, in insertion order.
 */
package app.support;

import com.meta.libraries.appmanager.aidl.IAppManagerListenerOneway;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The app manager listeners of this process; the client's binder listener passes each event to all. */
public final class AppManagerRegistry {
    public static final AppManagerRegistry instance = new AppManagerRegistry();
    /**
     * Code that iterates it must hold its lock, as Collections.synchronizedMap requires.
     */
    public static final Map<Integer, IAppManagerListenerOneway> appManagerListeners =
            Collections.synchronizedMap(new LinkedHashMap<>());

    private AppManagerRegistry() {}

    public void addListener(IAppManagerListenerOneway listener) {
        // Keyed by identity hash, so adding the same object twice leaves one entry, and equals
        // overrides play no part.
        appManagerListeners.put(System.identityHashCode(listener), listener);
    }

    public void removeListener(IAppManagerListenerOneway listener) {
        appManagerListeners.remove(System.identityHashCode(listener));
    }
}
