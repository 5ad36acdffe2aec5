package app.support;

import java.util.ArrayList;

/** List helpers. */
public final class ListUtils {
    private ListUtils() {}

    public static ArrayList newArrayList(int capacity) {
        return new ArrayList<>(capacity);
    }
}
