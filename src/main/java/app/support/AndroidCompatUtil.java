package app.support;

import android.content.Intent;
import android.view.View;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicReference;

/** Helpers that build framework and concurrency objects. */
public final class AndroidCompatUtil {
    private AndroidCompatUtil() {}

    public static Intent newIntent() {
        return new Intent();
    }

    public static <T> AtomicReference<T> newAtomicRef(T initialValue) {
        return new AtomicReference<>(initialValue);
    }

    public static <T> LinkedList<T> newLinkedList() {
        return new LinkedList<>();
    }

    public static WritableNativeArray newEmptyArray() {
        return new WritableNativeArray();
    }

    public static WritableNativeArray newWritableArray() {
        return new WritableNativeArray();
    }

    public static float readFloat(ReadableMap map, String key) {
        return (float) map.getDouble(key);
    }

    public static float viewWidth(View view) {
        return view.getWidth();
    }

    public static float viewHeight(View view) {
        return view.getHeight();
    }

    public static Intent emptyIntent() {
        return new Intent();
    }

    /** A map's number as a float; 0 when the key is missing or null. */
    public static float getFloatProp(com.facebook.react.bridge.ReadableMap map, String key) {
        return map.hasKey(key) && !map.isNull(key) ? (float) map.getDouble(key) : 0f;
    }

    public static android.graphics.Path newPath() {
        return new android.graphics.Path();
    }

    public static android.util.TypedValue newTypedValue() {
        return new android.util.TypedValue();
    }
}
