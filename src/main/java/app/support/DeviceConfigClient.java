package app.support;

import android.content.Context;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Client of the device config: the values known for this app by parameter name. */
public final class DeviceConfigClient {
    public final Context context;
    public final Map<String, Object> values = new ConcurrentHashMap<>();

    public DeviceConfigClient(Context context) {
        this.context = context;
    }

    /** The boolean parameter's value; false when the config has none. */
    public boolean getBoolean(String name) {
        Object value = values.get(name);
        return value instanceof Boolean && (Boolean) value;
    }
}
