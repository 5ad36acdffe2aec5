/*
 * Makes presized array lists and takes the only element of a list.
 */
package app.support;

import java.util.ArrayList;

/** List helpers. */
public final class ListUtils {
    private ListUtils() {}

    public static ArrayList newArrayList(int capacity) {
        return new ArrayList<>(capacity);
    }

    /** The one element of a list; throws when it holds none or several. */
    public static <T> T getSingle(java.util.List<T> list) {
        // Both empty and longer lists throw, with the size in the message, for example "List has 0
        // elements".
        if (list.size() != 1) {
            throw new IllegalArgumentException("List has " + list.size() + " elements");
        }
        return list.get(0);
    }
}
