/*
 * Compares the key against three ResourceStrings values in turn and builds the matching client
 * from AppContextHolder.appContext or from options. Any other key throws.
 */
package app.support;

import com.lorletix.os.VrAccountManager;

/** Clients of the headset's services by key; each asker gets its own client. */
public final class ServiceRegistry {
    private ServiceRegistry() {}

    public static Object get(String key) {
        if (ResourceStrings.VR_ACCOUNT_MANAGER.equals(key)) {
            return new VrAccountManager(AppContextHolder.appContext);
        }
        if (ResourceStrings.CONFIG.equals(key)) {
            return DeviceConfigProvider.getInstance(AppContextHolder.appContext);
        }
        if (ResourceStrings.NETWORKING.equals(key)) {
            // A fresh options object on each call, so no two callers share changes to it.
            return new X.NetworkingOptions();
        }
        throw Errors.create("No service registered for " + key);
    }
}
