// Stand-in for React Native's ReadableMap (com.facebook.react.bridge): a map from the JS side.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public interface ReadableMap {
    boolean hasKey(String name);

    boolean isNull(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    int getInt(String name);

    long getLong(String name);

    String getString(String name);

    ReadableArray getArray(String name);

    ReadableMap getMap(String name);

    Dynamic getDynamic(String name);

    ReadableType getType(String name);

    ReadableMapKeySetIterator keySetIterator();

    Iterator<Map.Entry<String, Object>> getEntryIterator();

    HashMap<String, Object> toHashMap();
}
