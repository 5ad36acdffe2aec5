/*
 * Builds a storage representation of the client's own local values. It loads the params store
 * through ParamsMapLoader, copies the store's version, and adds one StorageParam for each defined
 * param that has a value. Each value is stored as its String.valueOf text, with source UNKNOWN and
 * -1 and null for the other fields.
 */
package app.support;

import android.content.Context;
import com.facebook.mobileconfig.factory.MobileConfigValueSource;
import com.lorletix.deviceconfigclient.shared.StorageInternalRepresentation;
import com.lorletix.deviceconfigclient.shared.StorageParam;
import java.util.Map;

/** The client's local values (params map defaults and patches) in the stored form. */
public final class DeviceConfigDefaults {
    private DeviceConfigDefaults() {}

    public static StorageInternalRepresentation get(Context context) {
        ParamsStore store = ParamsMapLoader.load(context, new ConfigStore2(context));
        StorageInternalRepresentation defaults = new StorageInternalRepresentation();
        defaults.ParamsMapVersion = store.version;
        for (Map.Entry<String, ConfigParam> entry : store.paramDefs.entrySet()) {
            Object value = store.getValue(entry.getKey());
            // Params whose getValue is null are left out, so the result can hold fewer entries
            // than paramDefs.
            if (value != null) {
                defaults.Params.add(new StorageParam(entry.getKey(), String.valueOf(value), null, -1,
                        MobileConfigValueSource.UNKNOWN, null));
            }
        }
        return defaults;
    }
}
