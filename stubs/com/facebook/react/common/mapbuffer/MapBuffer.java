// Stand-in for React Native's MapBuffer (com.facebook.react.common.mapbuffer): state values keyed
// by small integers, as the JS side sends text and scroll state.
package com.facebook.react.common.mapbuffer;

import java.util.TreeMap;

public class MapBuffer {
    private final TreeMap<Integer, Object> mValues = new TreeMap<>();

    public MapBuffer put(int key, Object value) {
        mValues.put(key, value);
        return this;
    }

    public int getCount() {
        return mValues.size();
    }

    public boolean contains(int key) {
        return mValues.containsKey(key);
    }

    public int getInt(int key) {
        return ((Number) mValues.get(key)).intValue();
    }

    public double getDouble(int key) {
        return ((Number) mValues.get(key)).doubleValue();
    }

    public boolean getBoolean(int key) {
        return (Boolean) mValues.get(key);
    }

    /**
     * A missing key gives null here; the real MapBuffer throws for an unknown key.
     */
    public String getString(int key) {
        return (String) mValues.get(key);
    }

    public MapBuffer getMapBuffer(int key) {
        return (MapBuffer) mValues.get(key);
    }

    @SuppressWarnings("unchecked")
    public java.util.List<MapBuffer> getMapBufferList(int key) {
        return (java.util.List<MapBuffer>) mValues.get(key);
    }
}
