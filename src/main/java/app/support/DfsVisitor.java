package app.support;

/**
 * The visitor for depth-first traversal used in {@link Traversal#traverse}.
 */
public abstract class DfsVisitor {

    public DfsVisitor() {
    }

    /**
     * Decides whether the traversal continues into a node reached for the first time.
     *
     * @param node Node to visit.
     * @return {@code true} to visit the node, {@code false} to stop traversing it.
     */
    public abstract boolean shouldVisit(Object node);

    /**
     * Called after all successors of the node have been traversed.
     * @param node The node visited.
     */
    public void onExit(Object node) {
    }

    /**
     * Called once, after every start node is traversed; traverse returns this value.
     */
    public abstract Object getResult();

    /**
     * The int argument is ignored.
     */
    public DfsVisitor(int i) {
    }
}
