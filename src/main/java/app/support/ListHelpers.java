/*
 * Makes a new empty LinkedList typed by the caller's inference.
 */
package app.support;

import java.util.LinkedList;

public final class ListHelpers {
    private ListHelpers() {}

    public static <T> LinkedList<T> newLinkedList() {
        return new LinkedList<>();
    }
}
