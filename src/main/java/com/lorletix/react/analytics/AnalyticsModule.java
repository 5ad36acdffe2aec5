/*
 * Forwards analytics events from JavaScript to an AnalyticsEventEnricher found through a static
 * registry, turning the JS payload into the event's PersistableBundle extras. Both constructors
 * look up the enricher id up front and throw if it is not registered, so a missing registration
 * fails at construction rather than at the first log call. The constructor that takes a session id
 * also reads a device-config flag to decide whether the id is kept. logEvent builds the event,
 * adds the session id, copies the data through fillBundle, which recurses with arrayToBundle for
 * nested maps and arrays, and then hands the event to the enricher.
 */
package com.lorletix.react.analytics;

import app.support.AnalyticsEventEnricher;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import app.support.DeviceConfigClient;
import app.support.Errors;
import app.support.InstanceProvider;
import app.support.InstanceRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import app.support.ServiceLocator;
import app.support.StaticFallbackRegistry;

import android.os.PersistableBundle;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;
import com.lorletix.os.AnalyticsEvent;

import java.util.Iterator;
import java.util.Map;

@ReactModule(name = "Analytics", canOverrideExistingModule = true)
public final class AnalyticsModule extends ReactContextBaseJavaModule implements TurboModule {

    /**
     * Stays null unless the two-argument constructor ran and its flag was false; in that case
     * logEvent adds no session_id extra.
     */
    public @Nullable String sessionId;
    /**
     * Only holds a locator; logEvent resolves the enricher through get() on each call.
     */
    public InstanceProvider<AnalyticsEventEnricher> eventSink;

    public AnalyticsModule(final ReactApplicationContext reactContext) {
        super(reactContext);
        Number enricherId = StaticFallbackRegistry.getId(AnalyticsEventEnricher.class);
        if (enricherId == null) {
            throw Errors.create("Looks like you hit the fallback method.  Please see https://wiki.example/fallback-method for what this means and how to fix it.");
        }
        // Only the id is captured here; the enricher instance is looked up when get() is called.
        eventSink = new ServiceLocator(enricherId.intValue());
    }

    public AnalyticsModule(final ReactApplicationContext reactContext, final String sessionId) {
        super(reactContext);
        Number enricherId = StaticFallbackRegistry.getId(AnalyticsEventEnricher.class);
        if (enricherId == null) {
            throw Errors.create("Looks like you hit the fallback method.  Please see https://wiki.example/fallback-method for what this means and how to fix it.");
        }
        eventSink = new ServiceLocator(enricherId.intValue());

        // This constructor also needs a registered DeviceConfigClient and throws the same way
        // without one.
        Number deviceConfigId = StaticFallbackRegistry.getId(DeviceConfigClient.class);
        if (deviceConfigId == null) {
            throw Errors.create("Looks like you hit the fallback method.  Please see https://wiki.example/fallback-method for what this means and how to fix it.");
        }
        DeviceConfigClient deviceConfig =
                (DeviceConfigClient) InstanceRegistry.getInstance(deviceConfigId.intValue());
        // When this device-config boolean is true the session id is dropped, so events carry no
        // session_id.
        if (!deviceConfig.
                getBoolean("oculus_ocui_reactnative:remove_analytics_session_id")) {
            this.sessionId = sessionId;
        }
    }

    /**
     * Encodes a JS array as a bundle keyed by decimal index. For example, [true, null, "x"] yields
     * keys "0" and "2" plus the marker flag, and "1" is absent because null entries are skipped.
     * Numbers always become doubles, so 3 is stored as 3.0.
     */
    public static PersistableBundle arrayToBundle(final ReadableArray array) {
        PersistableBundle b = new PersistableBundle();
        // Flags the bundle as an array whose entries are keyed by their index.
        b.putBoolean("utl_array_of_bundles", true);
        for (int i = 0; i < array.size(); i++) {
            ReadableType type = array.getType(i);
            switch (type) {
                case Null:
                    continue;
                case Boolean:
                    b.putBoolean(String.valueOf(i), array.getBoolean(i));
                    break;
                case Number:
                    b.putDouble(String.valueOf(i), array.getDouble(i));
                    break;
                case String:
                    final @Nullable String s = array.getString(i);
                    // A null string is stored as an empty string instead of being skipped like a
                    // Null-typed entry.
                    b.putString(String.valueOf(i), s != null ? s : "");
                    break;
                case Map:
                    final @Nullable ReadableMap map = array.getMap(i);
                    if (map != null) {
                        PersistableBundle mapBundle = new PersistableBundle();
                        // Nested maps and arrays recurse through fillBundle and arrayToBundle, so
                        // each level becomes a child bundle under its index.
                        fillBundle(mapBundle, map);
                        b.putPersistableBundle(String.valueOf(i), mapBundle);
                    }
                    break;
                case Array:
                    final @Nullable ReadableArray arr = array.getArray(i);
                    if (arr != null) {
                        b.putPersistableBundle(String.valueOf(i), arrayToBundle(arr));
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Unspported type " + type);
            }
        }
        return b;
    }

    public static void fillBundle(final PersistableBundle b, final ReadableMap m) {
        for (Iterator<Map.Entry<String, Object>> i = m.getEntryIterator(); i.hasNext();) {
            Map.Entry<String, Object> entry = i.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            // A null value leaves the key absent from the bundle rather than mapped to null.
            if (value == null) {
                continue;
            }
            if (value instanceof Boolean) {
                b.putBoolean(key, (Boolean) value);

            } else if (value instanceof Double) {
                // JS numbers arrive as Double; any other numeric class falls through to the
                // exception below.
                b.putDouble(key, (Double) value);

            } else if (value instanceof String) {
                b.putString(key, (String) value);
            } else if (value instanceof ReadableMap) {
                PersistableBundle mapBundle = new PersistableBundle();
                fillBundle(mapBundle, (ReadableMap) value);
                b.putPersistableBundle(key, mapBundle);
            } else if (value instanceof ReadableArray) {
                b.putPersistableBundle(key, arrayToBundle((ReadableArray) value));
            } else {
                // Aborts the conversion, but entries already written to b stay in place.
                throw new IllegalArgumentException("Unspported class " + value.getClass());
            }
        }
    }

    @Override
    public String getName() {
        // Must match the name in @ReactModule, because JavaScript finds the module by this name.
        return "Analytics";
    }

    @ReactMethod
    public void logCounter(final String key, final double value) {
    }

    @ReactMethod
    public void logEvent(final String name, final ReadableMap data, final String type) {
        final AnalyticsEvent event = new AnalyticsEvent(name);
        final String localSessionId = sessionId;
        if (localSessionId != null) {
            // This is written before fillBundle, so a "session_id" key in data overwrites it.
            event.setExtra("session_id", localSessionId);
        }
        fillBundle(event.getExtras(), data);
        // The event reaches the enricher only after all extras are filled.
        eventSink.get().enrich(event);
    }

    @ReactMethod
    public void logRealtimeEvent(final String name, final ReadableMap data, final String type) {
        // Real-time events take exactly the same path as ordinary ones.
        logEvent(name, data, type);
    }
}
