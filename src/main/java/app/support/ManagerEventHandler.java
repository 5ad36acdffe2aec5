/*
 * Turns the remote media manager's callbacks into named JS events emitted through the module's
 * context; every event name carries the LivingRoomRemoteMediaModule_ prefix.
 */
package app.support;

import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.panelapp.LivingRoomRemoteMediaModule;

/** Sends the remote media manager's news to the module's JS side. */
public final class ManagerEventHandler {
    public final LivingRoomRemoteMediaModule module;

    public ManagerEventHandler(LivingRoomRemoteMediaModule module) {
        this.module = module;
    }

    public void onDeviceAdded(String deviceJson) {
        // The module's parseDeviceJson turns the device JSON into the event payload.
        ContextHolder.getContext(module).emitEvent("LivingRoomRemoteMediaModule_onDeviceAdded",
                LivingRoomRemoteMediaModule.parseDeviceJson(deviceJson));
    }

    public void onDeviceRemoved(int id) {
        WritableNativeMap device = new WritableNativeMap();
        // Only the id is sent, as a double.
        device.putDouble("id", id);
        ContextHolder.getContext(module).emitEvent("LivingRoomRemoteMediaModule_onDeviceRemoved", device);
    }

    public void onStorageGranted(String storageType) {
        WritableNativeMap grant = new WritableNativeMap();
        grant.putString("type", storageType);
        ContextHolder.getContext(module).emitEvent("LivingRoomRemoteMediaModule_onStorageGranted", grant);
    }
}
