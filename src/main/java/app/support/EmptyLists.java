/*
 * Holds one immutable empty list for callers that need a List<Object> with no elements.
 */
package app.support;

import java.util.Collections;
import java.util.List;

/** The shared empty list. */
public final class EmptyLists {
    public static final List<Object> EMPTY = Collections.emptyList();

    private EmptyLists() {}
}
