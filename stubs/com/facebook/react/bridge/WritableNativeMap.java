// Stand-in for React Native's WritableNativeMap (com.facebook.react.bridge).
package com.facebook.react.bridge;

import java.util.Map;

/**
 * Writes into the inherited Java map. putValue and values are package-only helpers with no React
 * Native counterpart, and values returns the live map.
 */
public class WritableNativeMap extends ReadableNativeMap implements WritableMap {
    @Override
    public void putNull(String key) {
        mValues.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mValues.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        mValues.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mValues.put(key, (double) value);
    }

    @Override
    public void putLong(String key, long value) {
        mValues.put(key, (double) value);
    }

    @Override
    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        mValues.put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        mValues.put(key, value);
    }

    @Override
    public void merge(ReadableMap source) {
        mValues.putAll(((ReadableNativeMap) source).mValues);
    }

    @Override
    public WritableMap copy() {
        WritableNativeMap copy = new WritableNativeMap();
        copy.mValues.putAll(mValues);
        return copy;
    }

    void putValue(String key, Object value) {
        mValues.put(key, value);
    }

    Map<String, Object> values() {
        return mValues;
    }
}
