package app.support;

import java.util.Set;

/**
 * Holds the set of nodes already visited by {@link Traversal#traverse}.
 */
public final class VisitedSet {

    /**
     * Shared across all start nodes of one traversal; filled on first reach.
     */
    public final Set visited = CollectionUtils.newHashSet();

}
