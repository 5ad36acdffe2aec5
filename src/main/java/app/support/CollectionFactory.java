/*
 * Static factories that return a fresh, empty collection or builder on each call, plus thin
 * wrappers over String.substring and ViewGroup.getChildAt.
 */
package app.support;

import java.util.HashMap;

/** Collection and string helpers. */
public final class CollectionFactory {
    private CollectionFactory() {}

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }

    public static StringBuilder newStringBuilder() {
        return new StringBuilder();
    }

    /** The text after index. */
    public static String substringAfter(String text, int index) {
        // Skips the character at index itself: ("key:val", 3) gives "val", and the last index
        // gives an empty string.
        return text.substring(index + 1);
    }

    public static android.view.View childAt(int index, android.view.ViewGroup parent) {
        return parent.getChildAt(index);
    }

    public static <T> java.util.ArrayList<T> newArrayList() {
        return new java.util.ArrayList<>();
    }
}
