// Stand-in for React Native's ReadableNativeMap (com.facebook.react.bridge): the map type the JS
// side hands in. Numbers are kept as doubles, as JavaScript has them. A string, array or map that is
// not set reads as null.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps entries in a Java LinkedHashMap, in insertion order, rather than in native memory as React
 * Native does.
 */
public class ReadableNativeMap implements ReadableMap {
    protected final LinkedHashMap<String, Object> mValues = new LinkedHashMap<>();

    private Object value(String name) {
        if (!mValues.containsKey(name)) {
            throw new NoSuchKeyException(name);
        }
        return mValues.get(name);
    }

    private Object nonNull(String name) {
        Object value = value(name);
        if (value == null) {
            throw new UnexpectedNativeTypeException("Value for " + name + " is null");
        }
        return value;
    }

    @Override
    public boolean hasKey(String name) {
        return mValues.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        // A missing key reads as null here, while React Native's map throws NoSuchKeyException for
        // it.
        return mValues.get(name) == null;
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) nonNull(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) nonNull(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return ((Number) nonNull(name)).intValue();
    }

    @Override
    public long getLong(String name) {
        return ((Number) nonNull(name)).longValue();
    }

    @Override
    public String getString(String name) {
        // Here, as in getArray and getMap, a missing key gives null; React Native's map throws
        // NoSuchKeyException instead.
        return (String) mValues.get(name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) mValues.get(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) mValues.get(name);
    }

    @Override
    public Dynamic getDynamic(String name) {
        return new DynamicFromObject(mValues.get(name));
    }

    @Override
    public ReadableType getType(String name) {
        return ReadableType.of(value(name));
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = mValues.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    @Override
    public Iterator<Map.Entry<String, Object>> getEntryIterator() {
        return mValues.entrySet().iterator();
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : mValues.entrySet()) {
            map.put(entry.getKey(), Arguments.toJava(entry.getValue()));
        }
        return map;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ReadableNativeMap && mValues.equals(((ReadableNativeMap) other).mValues);
    }

    @Override
    public int hashCode() {
        return mValues.hashCode();
    }

    @Override
    public String toString() {
        return Arguments.toJson(this);
    }
}
