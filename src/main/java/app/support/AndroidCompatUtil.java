package app.support;

import android.content.Intent;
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

    public static Intent emptyIntent() {
        return new Intent();
    }
}
