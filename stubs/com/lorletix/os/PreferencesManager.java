// Stand-in for the headset's system preferences service (com.lorletix.os): an in-process store.
// A read answers a pair (found, value).
package com.lorletix.os;

import android.util.Pair;
import java.util.concurrent.ConcurrentHashMap;

public class PreferencesManager {
    private static final ConcurrentHashMap<String, Object> sValues = new ConcurrentHashMap<>();

    public Pair<Boolean, Boolean> getBoolean(String key) {
        Object value = sValues.get(key);
        return value instanceof Boolean ? Pair.create(true, (Boolean) value) : Pair.create(false, null);
    }

    public Pair<Boolean, Integer> getInteger(String key) {
        Object value = sValues.get(key);
        return value instanceof Integer ? Pair.create(true, (Integer) value) : Pair.create(false, null);
    }

    public void set(String key, boolean value) {
        sValues.put(key, value);
    }

    public void set(String key, int value) {
        sValues.put(key, value);
    }
}
