/*
 * Task that, when run, calls A02 on the FabricUIManager's mount item dispatcher; the host goes to
 * the MountTask base.
 */
package app.support;

import com.facebook.react.fabric.FabricUIManager;

public final class DispatchMountItemsTask extends MountTask {
    public final FabricUIManager manager;

    public DispatchMountItemsTask(final ReactInstanceManager host, FabricUIManager manager) {
        super(host);
        this.manager = manager;
    }

    @Override
    public final void runTask() {
        manager.mMountItemDispatcher.A02();
    }
}
