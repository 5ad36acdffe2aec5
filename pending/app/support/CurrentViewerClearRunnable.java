/*
 * Runnable bound to one CurrentViewerModule; when run, it steps an iterator through that module's
 * logout listener collection from first entry to last.
 */
package app.support;

import java.util.Iterator;

public final class CurrentViewerClearRunnable implements Runnable {
    public static final String __redex_internal_original_name = "CurrentViewerModule$2";
    public final CurrentViewerModule module;

    public CurrentViewerClearRunnable(CurrentViewerModule module) {
        this.module = module;
    }

    @Override
    public void run() {
        Iterator it = this.module.logoutListeners.iterator();
        while (it.hasNext()) {
            it.next();
        }
    }
}
