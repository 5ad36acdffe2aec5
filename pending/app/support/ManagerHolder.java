/*
 * ManagerCallback implementation that only holds the FabricUIManager it was built with.
 */
package app.support;

import com.facebook.react.fabric.FabricUIManager;

public final class ManagerHolder implements ManagerCallback {
    public final FabricUIManager manager;

    public ManagerHolder(final FabricUIManager manager) {
        this.manager = manager;
    }
}
