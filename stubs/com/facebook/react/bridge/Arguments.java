// Stand-in for React Native's Arguments (com.facebook.react.bridge): builds JS maps and arrays and
// converts them from and to Java values, bundles and JSON.
package com.facebook.react.bridge;

import android.os.Bundle;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Arguments {
    private Arguments() {}

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    /** A Java value as a JS value: numbers become doubles, maps, lists and arrays are converted. */
    public static Object fromJava(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String
                || value instanceof ReadableMap || value instanceof ReadableArray) {
            return value;
        }
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof CharSequence) return value.toString();
        if (value instanceof Map) return makeNativeMap((Map<?, ?>) value);
        if (value instanceof List) return fromList((List<?>) value);
        if (value instanceof Bundle) return fromBundle((Bundle) value);
        if (value.getClass().isArray()) return fromArray(value);
        throw new IllegalArgumentException("Could not convert " + value.getClass());
    }

    static Object toJava(Object value) {
        if (value instanceof ReadableNativeMap) return ((ReadableNativeMap) value).toHashMap();
        if (value instanceof ReadableNativeArray) return ((ReadableNativeArray) value).toArrayList();
        return value;
    }

    public static WritableNativeMap makeNativeMap(Map<?, ?> map) {
        WritableNativeMap result = new WritableNativeMap();
        if (map != null) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                result.putValue(String.valueOf(entry.getKey()), fromJava(entry.getValue()));
            }
        }
        return result;
    }

    public static WritableNativeArray makeNativeArray(List<?> list) {
        return fromList(list);
    }

    public static WritableNativeArray fromList(List<?> list) {
        WritableNativeArray result = new WritableNativeArray();
        if (list != null) {
            for (Object item : list) {
                result.pushValue(fromJava(item));
            }
        }
        return result;
    }

    /**
     * This stub takes any array type, element by element through reflection; React Native's
     * fromArray accepts only a few array types (such as String, int, double, boolean and Bundle
     * arrays) and throws on any other.
     */
    public static WritableNativeArray fromArray(Object array) {
        WritableNativeArray result = new WritableNativeArray();
        int length = java.lang.reflect.Array.getLength(array);
        for (int i = 0; i < length; i++) {
            result.pushValue(fromJava(java.lang.reflect.Array.get(array, i)));
        }
        return result;
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableNativeMap result = new WritableNativeMap();
        for (String key : bundle.keySet()) {
            result.putValue(key, fromJava(bundle.get(key)));
        }
        return result;
    }

    /** Parses JSON into JS values (objects to maps, arrays to arrays). */
    public static Object fromJson(String json) throws JSONException {
        return fromJsonValue(new org.json.JSONTokener(json).nextValue());
    }

    private static Object fromJsonValue(Object value) throws JSONException {
        if (value == JSONObject.NULL) return null;
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            WritableNativeMap map = new WritableNativeMap();
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.putValue(key, fromJsonValue(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            WritableNativeArray list = new WritableNativeArray();
            for (int i = 0; i < array.length(); i++) {
                list.pushValue(fromJsonValue(array.get(i)));
            }
            return list;
        }
        return fromJava(value);
    }

    /** The JSON text of a JS value. */
    public static String toJson(Object value) {
        try {
            return toJsonValue(value).toString().replace("\\/", "/");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object toJsonValue(Object value) throws JSONException {
        if (value == null) return JSONObject.NULL;
        if (value instanceof ReadableNativeMap) {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, Object> entry : ((ReadableNativeMap) value).mValues.entrySet()) {
                object.put(entry.getKey(), toJsonValue(entry.getValue()));
            }
            return object;
        }
        if (value instanceof ReadableNativeArray) {
            JSONArray array = new JSONArray();
            for (Object item : ((ReadableNativeArray) value).mValues) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value)
                && Math.abs((Double) value) < 1e15) {
            return ((Double) value).longValue();
        }
        return value;
    }
}
