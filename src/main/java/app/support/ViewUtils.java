/*
 * Static helpers for detaching a view from its parent and for typed reads of iterators and map
 * entries.
 */
package app.support;

import android.view.View;
import android.view.ViewGroup;
import java.util.Iterator;
import java.util.Map;

/** View and map-entry helpers. */
public final class ViewUtils {
    private ViewUtils() {}

    public static void detachFromParent(View view) {
        // A view without a ViewGroup parent is left as it is.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static <K, V> Map.Entry<K, V> nextEntry(Iterator<Map.Entry<K, V>> iterator) {
        // An exhausted iterator throws NoSuchElementException.
        return iterator.next();
    }

    public static String keyAsString(Map.Entry<String, ?> entry) {
        return entry.getKey();
    }

    /** The context a React view was made with (its surface's ThemedReactContext). */
    public static android.content.Context requireThemedContext(View view) {
        return view.getContext();
    }
}
