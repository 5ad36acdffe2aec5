/*
 * Routes one event object to a target chosen by kind: a status result to a ResultCallback, a
 * configuration change or low-memory signal to every non-null ViewConfigListener in a
 * ListenerRegistry2, or, by default, a call on a FragmentActivity. Kind and target are fixed at
 * construction, so each instance keeps one behaviour, and accept must receive the object type that
 * its kind casts to.
 */
package app.support;

import android.content.res.Configuration;

import androidx.core.app.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

import java.util.Iterator;

public final class ActivityEventDispatcher implements EventCallback {
    // Selects which event handling this instance performs
    public final int kind;
    /**
     * Must match kind: a ResultCallback for 0, a ListenerRegistry2 for 3 to 6, and a
     * FragmentActivity for any other value; a mismatch only shows up as a ClassCastException
     * inside accept.
     */
    public final Object target;

    /**
     * Takes the target first and the kind second, the reverse of the field order.
     */
    public ActivityEventDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                // A null status is replaced with StatusResult(-3), so the callback is never handed
                // null.
                StatusResult statusResult = (StatusResult) obj;
                if (statusResult == null) {
                    statusResult = new StatusResult(-3);
                }
                ((ResultCallback) this.target).onResult(statusResult);
                return;
            case 3:
                ListenerRegistry2 listenerRegistry2 = (ListenerRegistry2) this.target;
                Configuration configuration = (Configuration) obj;
                // Listeners are visited only when the registry reports it has any, and null
                // entries met during iteration are skipped.
                if (ListenerRegistry2.hasListeners(listenerRegistry2)) {
                    Iterator it = ListenerRegistry2.listenerIterator(listenerRegistry2);
                    while (it.hasNext()) {
                        ViewConfigListener viewConfigListener = (ViewConfigListener) it.next();
                        if (viewConfigListener != null) {
                            viewConfigListener.onConfigurationChanged(configuration);
                        }
                    }
                    return;
                }
                return;
            case 4:
                ListenerRegistry2 listenerRegistry22 = (ListenerRegistry2) this.target;
                // The registry check runs first, so obj is unboxed as a Number only when listeners
                // exist; for example an int value of 80 notifies each listener, while 40 returns
                // without any call.
                if (ListenerRegistry2.hasListeners(listenerRegistry22) && ((Number) obj).intValue() == 80) {
                    Iterator it2 = ListenerRegistry2.listenerIterator(listenerRegistry22);
                    while (it2.hasNext()) {
                        ViewConfigListener viewConfigListener2 = (ViewConfigListener) it2.next();
                        if (viewConfigListener2 != null) {
                            viewConfigListener2.onLowMemory();
                        }
                    }
                    return;
                }
                return;
            case 5:
                ListenerRegistry2 listenerRegistry23 = (ListenerRegistry2) this.target;
                if (ListenerRegistry2.hasListeners(listenerRegistry23)) {
                    Iterator it3 = ListenerRegistry2.listenerIterator(listenerRegistry23);
                    while (it3.hasNext()) {
                        it3.next();
                    }
                    return;
                }
                return;
            case 6:
                ListenerRegistry2 listenerRegistry24 = (ListenerRegistry2) this.target;
                if (ListenerRegistry2.hasListeners(listenerRegistry24)) {
                    Iterator it4 = ListenerRegistry2.listenerIterator(listenerRegistry24);
                    while (it4.hasNext()) {
                        it4.next();
                    }
                    return;
                }
                return;
            // Kinds 1 and 2 and any value not listed above all land here.
            default:
                ComponentActivity.A02((FragmentActivity) this.target).A0T();
                return;
        }
    }
}
