// Stand-in for React Native's ReadableType (com.facebook.react.bridge).
package com.facebook.react.bridge;

public enum ReadableType {
    Null,
    Boolean,
    Number,
    String,
    Map,
    Array;

    /**
     * Only this stub has this helper. Any other object throws IllegalArgumentException.
     */
    static ReadableType of(Object value) {
        if (value == null) return Null;
        if (value instanceof Boolean) return Boolean;
        if (value instanceof Number) return Number;
        if (value instanceof CharSequence) return String;
        if (value instanceof ReadableMap) return Map;
        if (value instanceof ReadableArray) return Array;
        throw new IllegalArgumentException("Not a JS value: " + value.getClass());
    }
}
