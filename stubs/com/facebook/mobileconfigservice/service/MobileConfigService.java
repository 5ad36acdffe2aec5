// Stand-in for the headset's device config service (MobileConfigService): in-process, it keeps the
// server's value of each config param (as text) and the apps subscribed to its pushes.
package com.facebook.mobileconfigservice.service;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MobileConfigService {
    /** An app's receiver of pushed values. */
    public interface ValuesListener {
        void onValues(Map<String, String> values);
    }

    private static final Map<String, String> sValues = new ConcurrentHashMap<>();
    private static final Map<String, ValuesListener> sSubscribers = new ConcurrentHashMap<>();

    private MobileConfigService() {}

    /** The server's value of a param; null when the server has none. */
    public static String get(String param) {
        return sValues.get(param);
    }

    /** The server's values of these params. */
    public static Map<String, String> fetch(Collection<String> params) {
        Map<String, String> values = new HashMap<>();
        for (String param : params) {
            String value = sValues.get(param);
            if (value != null) {
                values.put(param, value);
            }
        }
        return values;
    }

    /** The app's listener receives later pushes; true when subscribed. */
    public static boolean subscribe(String packageName, ValuesListener listener) {
        sSubscribers.put(packageName, listener);
        return true;
    }

    /** The server sets a param's value; subscribed apps receive it. */
    public static void setServerValue(String param, String value) {
        sValues.put(param, value);
        Map<String, String> pushed = Map.of(param, value);
        for (ValuesListener listener : sSubscribers.values()) {
            listener.onValues(pushed);
        }
    }

    public static void reset() {
        sValues.clear();
        sSubscribers.clear();
    }
}
