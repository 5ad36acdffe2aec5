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

    public static int viewWidth(View view) {
        return view.getWidth();
    }

    public static int viewHeight(View view) {
        return view.getHeight();
    }

    public static Intent emptyIntent() {
        return new Intent();
    }

    public static Integer[] emptyIntegerArray() {
        return new Integer[0];
    }

    public static int[] newIntArray() {
        return new int[4];
    }

    public static Integer[] newIntegerArray() {
        return new Integer[0];
    }
}
