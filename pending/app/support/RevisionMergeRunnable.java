/*
 * Runnable that, when run, passes the revision captured at construction to FabricUIManager's
 * scheduled revision-merge method, so whoever executes it controls when the merge happens.
 */
package app.support;

import com.facebook.react.fabric.FabricUIManager;

public final class RevisionMergeRunnable implements Runnable {
    public final FabricUIManager manager;
    public final int revision;

    public RevisionMergeRunnable(FabricUIManager manager, int revision) {
        this.manager = manager;
        this.revision = revision;
    }

    @Override
    public final void run() {
        manager._lambda$scheduleReactRevisionMerge$1$com_facebook_react_fabric_FabricUIManager(revision);
    }
}
