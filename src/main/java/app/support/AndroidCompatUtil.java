package app.support;

import java.util.LinkedList;

/** Collection helpers. */
public final class AndroidCompatUtil {
    private AndroidCompatUtil() {}

    public static <T> LinkedList<T> newLinkedList() {
        return new LinkedList<>();
    }
}
