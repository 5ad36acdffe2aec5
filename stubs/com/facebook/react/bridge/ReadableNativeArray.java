// Stand-in for React Native's ReadableNativeArray (com.facebook.react.bridge).
package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * Keeps its values in a plain Java list rather than in native memory as React Native does.
 */
public class ReadableNativeArray implements ReadableArray {
    protected final ArrayList<Object> mValues = new ArrayList<>();

    @Override
    public int size() {
        return mValues.size();
    }

    @Override
    public boolean isNull(int index) {
        return mValues.get(index) == null;
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) mValues.get(index);
    }

    @Override
    public double getDouble(int index) {
        return ((Number) mValues.get(index)).doubleValue();
    }

    @Override
    public int getInt(int index) {
        return ((Number) mValues.get(index)).intValue();
    }

    @Override
    public long getLong(int index) {
        return ((Number) mValues.get(index)).longValue();
    }

    @Override
    public String getString(int index) {
        return (String) mValues.get(index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return (ReadableArray) mValues.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mValues.get(index);
    }

    @Override
    public Dynamic getDynamic(int index) {
        return new DynamicFromObject(mValues.get(index));
    }

    @Override
    public ReadableType getType(int index) {
        return ReadableType.of(mValues.get(index));
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : mValues) {
            list.add(Arguments.toJava(value));
        }
        return list;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ReadableNativeArray && mValues.equals(((ReadableNativeArray) other).mValues);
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
